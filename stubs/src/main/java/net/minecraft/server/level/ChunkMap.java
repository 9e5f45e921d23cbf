// Plain stand-in of Minecraft's ChunkMap for running the mod here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

/** Which players see which chunks: those within the view distance, in chunks. */
public class ChunkMap {
    private final ServerLevel level;
    public int viewDistance = 10;

    public ChunkMap(ServerLevel level) { this.level = level; }

    /** Players watching the chunk; with onlyOnEdge, just those at exactly the view distance. */
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean onlyOnEdge) {
        AABB area = new AABB((pos.x - viewDistance) * 16, -Double.MAX_VALUE, (pos.z - viewDistance) * 16,
                (pos.x + viewDistance + 1) * 16, Double.MAX_VALUE, (pos.z + viewDistance + 1) * 16);
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.getEntitiesOfClass(ServerPlayer.class, area)) {
            ChunkPos c = p.chunkPosition();
            int d = Math.max(Math.abs(c.x - pos.x), Math.abs(c.z - pos.z));
            if (d <= viewDistance && (!onlyOnEdge || d == viewDistance)) out.add(p);
        }
        return out;
    }
}
