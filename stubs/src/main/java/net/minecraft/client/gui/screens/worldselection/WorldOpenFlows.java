// Plain stand-in of Minecraft's world creation flow for running the mod here.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

/** Keeps the worlds asked for; the game loop creates and opens them. */
public class WorldOpenFlows {
    public record FreshLevel(String name, LevelSettings settings, WorldOptions options,
                             Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {}

    public final List<FreshLevel> requested = new ArrayList<>();

    public void createFreshLevel(String name, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {
        requested.add(new FreshLevel(name, settings, options, dimensions, parent));
    }
}
