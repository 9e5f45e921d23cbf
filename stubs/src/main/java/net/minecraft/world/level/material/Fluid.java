// Plain stand-in of Minecraft's Fluid for running the mod here.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** A fluid type with the tags it belongs to. */
public class Fluid {
    public static final Fluid EMPTY = new Fluid("minecraft:empty", Set.of());
    public static final Fluid WATER = new Fluid("minecraft:water", Set.of(FluidTags.WATER));
    public static final Fluid LAVA = new Fluid("minecraft:lava", Set.of(FluidTags.LAVA));

    public final String id;
    final Set<TagKey<Fluid>> tags;
    private final FluidState source;

    public Fluid(String id, Set<TagKey<Fluid>> tags) {
        this.id = id;
        this.tags = tags;
        this.source = new FluidState(this, id.equals("minecraft:empty") ? 0 : FluidState.SOURCE);
    }

    public FluidState defaultFluidState() { return source; }

    @Override public String toString() { return id; }
}
