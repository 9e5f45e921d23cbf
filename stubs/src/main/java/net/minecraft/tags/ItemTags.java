// Plain stand-in of Minecraft's ItemTags for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Fixed members; in Minecraft, data packs define item tags.
     */
    public static final TagKey<Item> SWORDS = TagKey.of(Registries.ITEM, "swords",
            "wooden_sword", "stone_sword", "copper_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword");
    public static final TagKey<Item> AXES = TagKey.of(Registries.ITEM, "axes",
            "wooden_axe", "stone_axe", "copper_axe", "iron_axe", "golden_axe", "diamond_axe", "netherite_axe");

    private ItemTags() {}
}
