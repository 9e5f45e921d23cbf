// Plain stand-in of Fabric API's ServerPlayNetworking for running the mod here.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Server receivers by payload type; sends go through hooks the game loop sets. */
public final class ServerPlayNetworking {
  public record Context(MinecraftServer server, ServerPlayer player) {}

  public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

  public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
  /** Whether a player's client takes a type. */
  public static BiPredicate<ServerPlayer, CustomPacketPayload.Type<?>> clientAccepts = (player, type) -> false;
  public static BiConsumer<ServerPlayer, CustomPacketPayload> sender = (player, payload) -> {};

  public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
      PlayPayloadHandler<T> handler) {
    return RECEIVERS.putIfAbsent(type, handler) == null;
  }

  public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) { return clientAccepts.test(player, type); }

  public static void send(ServerPlayer player, CustomPacketPayload payload) { sender.accept(player, payload); }

  private ServerPlayNetworking() {}
}
