// Plain stand-in of Minecraft's ServerChunkCache for running the mod here.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) { chunkMap = new ChunkMap(level); }
}
