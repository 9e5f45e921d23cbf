// Plain stand-in of Minecraft's CollisionContext for running the mod here.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Whose collision is asked about; null entity for the empty context. */
public record CollisionContext(Entity entity) {
    private static final CollisionContext EMPTY = new CollisionContext(null);

    public static CollisionContext empty() { return EMPTY; }
}
