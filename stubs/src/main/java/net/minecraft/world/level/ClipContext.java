// Plain stand-in of Minecraft's ClipContext for running the mod here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another, and which blocks and fluids stop it. */
public class ClipContext {
    public enum Block {
        COLLIDER;

        public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // The collision context is ignored, so shapes that depend on the entity, such as
            // scaffolding or powder snow, come out the same for everyone; the game passes the
            // context on.
            return state.getCollisionShape(level, pos);
        }
    }

    public enum Fluid {
        ANY
    }

    final Vec3 from, to;
    final Block block;
    final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.empty() : new CollisionContext(entity);
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block.get(state, level, pos, collisionContext);
    }

    /** A fluid counts as a box up to its surface height. */
    VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        if (state.isEmpty()) return VoxelShape.EMPTY;
        return new VoxelShape(java.util.List.of(new net.minecraft.world.phys.AABB(0, 0, 0, 1, state.getHeight(level, pos), 1)));
    }
}
