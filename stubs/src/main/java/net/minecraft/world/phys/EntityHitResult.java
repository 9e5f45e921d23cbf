// Plain stand-in of Minecraft's EntityHitResult for running the mod here.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) { super(entity.position()); this.entity = entity; }

    @Override public Type getType() { return Type.ENTITY; }
    public Entity getEntity() { return entity; }
}
