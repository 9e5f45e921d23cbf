// Plain stand-in of Fabric API's PlayerLookup for running the mod here.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLookup {
  /** The players whose clients track this player's chunk. */
  public static Collection<ServerPlayer> tracking(ServerPlayer player) {
    List<ServerPlayer> out = new ArrayList<>();
    for (ServerPlayer p : player.level().getChunkSource().chunkMap.getPlayers(player.chunkPosition(), false)) out.add(p);
    return out;
  }

  private PlayerLookup() {}
}
