// Plain stand-in of Minecraft's player Inventory for running the mod here.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() { clearContent(); }

    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    public ItemStack getItem(int slot) { return items[slot]; }

    /** Puts the stack in the first empty slot; false when the inventory is full or the stack empty. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.length; i++) {
            // Never merges into a matching stack, unlike Minecraft's add.
            if (items[i].isEmpty()) { items[i] = stack; return true; }
        }
        return false;
    }
}
