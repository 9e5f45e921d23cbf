// Plain stand-in of Minecraft's DataComponents for running the mod here.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Holds only four types, none registered, whereas Minecraft's DataComponents registers many in its
 * component-type registry.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>(Identifier.withDefaultNamespace("custom_data"));
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>(Identifier.withDefaultNamespace("dyed_color"));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>(Identifier.withDefaultNamespace("enchantments"));
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>(Identifier.withDefaultNamespace("equippable"));

    private DataComponents() {}
}
