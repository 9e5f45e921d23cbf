// Plain stand-in of Minecraft's Biome for running the mod here.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome with a base temperature that cools with height above sea level, and whether it has weather. */
public class Biome {
    public final float temperature;
    /** Whether rain or snow falls here at all. */
    public final boolean hasPrecipitation;

    public Biome(float temperature) { this(temperature, true); }
    public Biome(float temperature, boolean hasPrecipitation) { this.temperature = temperature; this.hasPrecipitation = hasPrecipitation; }

    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        // Cools linearly from sea level, without Minecraft's temperature noise.
        return temperature - Math.max(0, pos.getY() - seaLevel) * 0.002F < 0.15F;
    }
}
