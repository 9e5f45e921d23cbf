// Plain stand-in of Minecraft's Item for running the mod here.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.equipment.Equippable;

public class Item {
    private final Identifier id;
    private final int maxStackSize;
    private final int maxDamage;
    private final Equippable equippable;

    /** Registers the item under {@code id}; a max damage above 0 makes it wear out instead of stacking. */
    public Item(Identifier id, int maxDamage, Equippable equippable) {
        this.id = id;
        this.maxDamage = maxDamage;
        // Being equippable alone caps the stack at 1 here, which in the game it does not.
        this.maxStackSize = maxDamage > 0 || equippable != null ? 1 : 64;
        this.equippable = equippable;
        Registry.register(BuiltInRegistries.ITEM, id, this);
    }

    public Identifier id() { return id; }
    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public Equippable equippable() { return equippable; }

    @Override public String toString() { return id.toString(); }
}
