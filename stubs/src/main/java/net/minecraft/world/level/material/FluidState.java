// Plain stand-in of Minecraft's FluidState for running the mod here.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** A fluid and its amount (0..9; a source holds 8). */
public class FluidState {
    static final int SOURCE = 8;

    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public boolean isEmpty() { return fluid == Fluid.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return fluid.tags.contains(tag); }

    /** Surface height within the block; a full block when the same fluid lies above. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        if (isEmpty()) return 0;
        return level.getFluidState(pos.above(1)).fluid == fluid ? 1F : amount / 9F;
    }

    /** Horizontal push toward neighbours of this fluid whose surface is lower. */
    public Vec3 getFlow(BlockGetter level, BlockPos pos) {
        if (isEmpty()) return Vec3.ZERO;
        float here = getHeight(level, pos);
        double x = 0, z = 0;
        int[][] sides = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] s : sides) {
            BlockPos n = pos.offset(s[0], 0, s[1]);
            FluidState other = level.getFluidState(n);
            float h = other.fluid == fluid ? other.getHeight(level, n) : level.getBlockState(n).isAir() ? 0 : here;
            x += s[0] * (here - h);
            z += s[1] * (here - h);
        }
        // Always flat here (y is 0); Minecraft can add a downward part for falling fluid.
        return new Vec3(x, 0, z).normalize();
    }

    @Override public String toString() { return fluid + "[" + amount + "]"; }
}
