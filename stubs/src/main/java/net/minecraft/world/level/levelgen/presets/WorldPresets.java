// Plain stand-in of Minecraft's WorldPresets for running the mod here.
package net.minecraft.world.level.levelgen.presets;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
        // Ignores registries and leaves out the Nether, unlike Minecraft's normal preset.
        return new WorldDimensions(List.of(Level.OVERWORLD, Level.END));
    }

    private WorldPresets() {}
}
