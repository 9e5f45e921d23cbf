// Plain stand-in of Minecraft's Block for running the mod here.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A block type: its id, whether it is a solid cube, the fluid it holds, the light it gives and the tags it is in. */
public class Block {
    public static final int UPDATE_CLIENTS = 2;

    public final String id;
    public final boolean solid;
    public final Fluid fluid;
    public final int lightEmission;
    public final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    @SafeVarargs
    public Block(String id, boolean solid, Fluid fluid, int lightEmission, TagKey<Block>... tags) {
        this.id = id;
        this.lightEmission = lightEmission;
        this.solid = solid;
        this.fluid = fluid;
        this.tags = Set.of(tags);
        // Only this one state is built here, while Minecraft builds every combination of property
        // values up front.
        this.defaultState = new BlockState(this, defaultProperties());
    }

    protected Map<Property<?>, Comparable<?>> defaultProperties() { return Map.of(); }

    public BlockState defaultBlockState() { return defaultState; }

    /** The fluid the block holds in this state. */
    public FluidState fluidState(BlockState state) { return fluid.defaultFluidState(); }

    /** The light the block gives in this state. */
    public int lightEmission(BlockState state) { return lightEmission; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
