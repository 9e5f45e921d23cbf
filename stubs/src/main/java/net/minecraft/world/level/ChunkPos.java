// Plain stand-in of Minecraft's ChunkPos for running the mod here.
package net.minecraft.world.level;

/** A 16x16 column of blocks, by chunk coordinates. */
public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    @Override public int hashCode() { return 31 * x + z; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
