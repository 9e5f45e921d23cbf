// Plain stand-in of Minecraft's CampfireBlock for running the mod here.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = new BooleanProperty("lit");

    @SafeVarargs
    public CampfireBlock(String id, TagKey<Block>... tags) { super(id, false, Fluid.EMPTY, 15, tags); }

    /**
     * Only LIT exists here; Minecraft's campfire also has facing, signal_fire and waterlogged,
     * which getValue rejects in this stub.
     */
    @Override protected Map<Property<?>, Comparable<?>> defaultProperties() { return Map.of(LIT, true); }

    /** Only a lit campfire gives light. */
    @Override public int lightEmission(net.minecraft.world.level.block.state.BlockState state) { return state.getValue(LIT) ? lightEmission : 0; }
}
