// Plain stand-in of Fabric API's ClientPlayNetworking for running the mod here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client receivers by payload type; sends go through hooks the game loop sets. */
public final class ClientPlayNetworking {
  public record Context(Minecraft client) {}

  public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

  public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
  /** Whether the connected server takes a type (false when not connected). */
  public static Predicate<CustomPacketPayload.Type<?>> serverAccepts = type -> false;
  /**
   * Until the game loop replaces it, a send is silently dropped, unlike Fabric API, which throws
   * IllegalStateException when the client is not in a game.
   */
  public static Consumer<CustomPacketPayload> sender = payload -> {};

  public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
      PlayPayloadHandler<T> handler) {
    return RECEIVERS.putIfAbsent(type, handler) == null;
  }

  public static boolean canSend(CustomPacketPayload.Type<?> type) { return serverAccepts.test(type); }

  public static void send(CustomPacketPayload payload) { sender.accept(payload); }

  private ClientPlayNetworking() {}
}
