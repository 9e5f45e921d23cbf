// Plain stand-in of Minecraft's AbstractArrow for running the mod here.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Entity {
    private ItemStack pickupItem;
    private final ItemStack weapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, ItemStack pickupItem, ItemStack weapon) {
        super(type, level);
        this.pickupItem = pickupItem == null ? ItemStack.EMPTY : pickupItem;
        this.weapon = weapon;
    }

    /**
     * Returns the stored stack itself, where the game returns a copy.
     */
    public ItemStack getPickupItem() { return pickupItem; }
    public ItemStack getWeaponItem() { return weapon; }
}
