// Plain stand-in of Minecraft's DyedItemColor component for running the mod here.
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb) {
    /** The stack's dye as an opaque ARGB colour, or {@code fallback} when it has none. */
    public static int getOrDefault(ItemStack stack, int fallback) {
        DyedItemColor dye = stack.get(DataComponents.DYED_COLOR);
        return dye != null ? 0xFF000000 | dye.rgb() : fallback;
    }
}
