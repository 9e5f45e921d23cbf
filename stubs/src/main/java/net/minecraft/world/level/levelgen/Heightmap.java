// Plain stand-in of Minecraft's Heightmap for running the mod here.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }

    private Heightmap() {}
}
