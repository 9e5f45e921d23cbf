// Plain stand-in of Minecraft's ThrownTrident for running the mod here.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    /**
     * The pickup item is empty here; the game's trident starts with a trident stack.
     */
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level, ItemStack.EMPTY, null); }
}
