// Plain stand-in of NeoForge's ClientPacketDistributor for running the mod here.
package net.neoforged.neoforge.client.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
  /** Delivers a client-to-server send; the game loop sets it. */
  public static Consumer<CustomPacketPayload> sender = payload -> {};

  /**
   * Payloads are dropped until sender is set.
   */
  public static void sendToServer(CustomPacketPayload payload) { sender.accept(payload); }

  private ClientPacketDistributor() {}
}
