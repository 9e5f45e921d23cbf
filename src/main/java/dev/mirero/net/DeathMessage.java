/*
 * Network payload for one player's death: the dying player's entity id and the server-built death
 * spec, written to and read from a registry-aware buffer by the codec and handed to the client
 * network handler when it arrives.
 */
package dev.mirero.net;

import dev.mirero.client.ClientNet;
import dev.mirero.client.DeathSpec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The whole death, decided on the server and replayed on every viewer.
 *
 * entityId is the dying player's entity id.
 */
public record DeathMessage(int entityId, DeathSpec spec) implements CustomPacketPayload {
    public static final Type<DeathMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mirero", "death"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DeathMessage> CODEC = StreamCodec.of(
            (buf, m) -> m.write(buf), buf -> read(buf)
    );

    /**
     * Read must mirror this order, the varint id first and then the spec's own fields; changing
     * one side needs the same change on the other.
     */
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        spec.write(buf);
    }

    public static DeathMessage read(RegistryFriendlyByteBuf buf) {
        return new DeathMessage(buf.readVarInt(), DeathSpec.read(buf));
    }

    @Override
    public Type<DeathMessage> type() {
        return TYPE;
    }

    public void handleOnClient() {
        ClientNet.onDeath(entityId, spec);
    }
}
