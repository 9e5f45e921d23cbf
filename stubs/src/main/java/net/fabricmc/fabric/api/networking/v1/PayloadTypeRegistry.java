// Plain stand-in of Fabric API's PayloadTypeRegistry for running the mod here.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Payload types and codecs for one direction of play. */
public final class PayloadTypeRegistry<B> {
  private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
  private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
  public final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new LinkedHashMap<>();

  public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }

  public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

  public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
    // A second registration of a type replaces its codec here, unlike Fabric API, which throws
    // IllegalArgumentException for a type already registered.
    codecs.put(type, codec);
  }
}
