// Plain stand-in of Minecraft's WorldDimensions for running the mod here.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The dimensions a new world is made with. */
public record WorldDimensions(List<ResourceKey<Level>> dimensions) {}
