// Plain stand-in of Minecraft's Biome for running the mod here.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome with a base temperature that cools with height above sea level. */
public class Biome {
    public final float temperature;

    public Biome(float temperature) { this.temperature = temperature; }

    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        return temperature - Math.max(0, pos.getY() - seaLevel) * 0.002F < 0.15F;
    }
}
