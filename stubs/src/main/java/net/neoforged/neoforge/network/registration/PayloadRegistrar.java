// Plain stand-in of NeoForge's PayloadRegistrar for running the mod here.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Keeps every registered payload type with its codec, handler and directions. */
public final class PayloadRegistrar {
  public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
      boolean toClient, boolean toServer, String version, boolean optional) {}

  /**
   * Shared by every registrar and never cleared, in insertion order.
   */
  public static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new LinkedHashMap<>();
  private final String version;
  private final boolean optional;

  public PayloadRegistrar(String version) { this(version, false); }

  private PayloadRegistrar(String version, boolean optional) {
    this.version = version;
    this.optional = optional;
  }

  public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }

  public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    return add(type, codec, handler, true, false);
  }

  public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    return add(type, codec, handler, false, true);
  }

  public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    return add(type, codec, handler, true, true);
  }

  private <T extends CustomPacketPayload> PayloadRegistrar add(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient, boolean toServer) {
    // A repeated type silently replaces the earlier entry, where NeoForge throws on a duplicate.
    REGISTERED.put(type, new Registration<>(type, codec, handler, toClient, toServer, version, optional));
    return this;
  }
}
