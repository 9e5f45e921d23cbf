// Plain stand-in of NeoForge's PacketDistributor for running the mod here.
package net.neoforged.neoforge.network;

import java.util.function.BiConsumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
  /** Delivers a server-to-client send; the game loop sets it. */
  public static BiConsumer<ServerPlayer, CustomPacketPayload> sender = (player, payload) -> {};

  /**
   * One payload, not varargs; dropped until sender is set.
   */
  public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { sender.accept(player, payload); }

  private PacketDistributor() {}
}
