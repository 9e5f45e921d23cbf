// Plain stand-in of Minecraft's LiquidBlock for running the mod here.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A block of fluid: level 0 is a source, 1..7 flow thinner each step away, 8 and up fall. */
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = new IntegerProperty("level");

    public LiquidBlock(String id, Fluid fluid, int lightEmission) { super(id, false, fluid, lightEmission); }

    @Override protected Map<Property<?>, Comparable<?>> defaultProperties() { return Map.of(LEVEL, 0); }

    @Override
    public FluidState fluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        // Level 8 and up gives the source state here, where Minecraft gives a falling flowing
        // state.
        return level == 0 || level >= 8 ? fluid.defaultFluidState() : new FluidState(fluid, 8 - level);
    }
}
