// Plain stand-in of Minecraft's BlockState for running the mod here.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with its property values. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block.id.equals("minecraft:air"); }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.tags.contains(tag); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /** The same block with one property changed. */
    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        Map<Property<?>, Comparable<?>> changed = new java.util.HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public java.util.Set<Property<?>> getProperties() { return values.keySet(); }
    public int getLightEmission() { return block.lightEmission(this); }
    public FluidState getFluidState() { return block.fluidState(this); }

    /** A full cube for solid blocks, empty for air and fluids; in block-local coordinates. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    /**
     * setValue makes a new object each time here, unlike Minecraft's shared instances, so compare
     * states with equals, not ==.
     */
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() { return block.id + (values.isEmpty() ? "" : values.toString()); }
}
