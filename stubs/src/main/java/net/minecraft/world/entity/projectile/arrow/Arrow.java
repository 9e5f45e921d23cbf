// Plain stand-in of Minecraft's Arrow for running the mod here.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    /**
     * Built here, not taken from Minecraft's entity type registry.
     */
    static final EntityType<Arrow> TYPE = new EntityType<>(Identifier.withDefaultNamespace("arrow"),
            (type, level) -> new Arrow(level, 0, 0, 0, ItemStack.EMPTY, null), 0.5f, 0.5f, 0.13f);

    public Arrow(Level level, double x, double y, double z, ItemStack pickupItem, ItemStack weapon) {
        super(TYPE, level, pickupItem, weapon);
        snapTo(x, y, z, 0, 0);
    }
}
