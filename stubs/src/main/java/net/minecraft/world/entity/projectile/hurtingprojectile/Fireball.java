// Plain stand-in of Minecraft's Fireball for running the mod here.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Fireball extends Entity {
    protected Fireball(EntityType<? extends Fireball> type, Level level) { super(type, level); }
}
