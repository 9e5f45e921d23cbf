package dev.mirero.net;

import dev.mirero.client.ClientNet;
import dev.mirero.platform.Platform;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who is carrying whom. Sent by the carrier and relayed by the server to the players tracking them.
 */
public record CarryMessage(UUID owner, long serial, UUID carrier, boolean carrying) implements CustomPacketPayload {
    /**
     * Channel id; client and server must register the same one.
     */
    public static final Type<CarryMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mirero", "carry"));

    public static final StreamCodec<FriendlyByteBuf, CarryMessage> CODEC = StreamCodec.of(
            (buf, m) -> m.write(buf), buf -> read(buf)
    );

    /**
     * Field order is the wire format and must match read.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(owner);
        buf.writeLong(serial);
        buf.writeUUID(carrier);
        buf.writeBoolean(carrying);
    }

    /**
     * Reads owner, serial, carrier, carrying in write's order; change both together.
     */
    public static CarryMessage read(FriendlyByteBuf buf) {
        return new CarryMessage(buf.readUUID(), buf.readLong(), buf.readUUID(), buf.readBoolean());
    }

    @Override
    public Type<CarryMessage> type() {
        return TYPE;
    }

    public void handleOnServer(ServerPlayer sender) {
        // Only the carrier speaks for themselves; a dead carrier may only let go, and spectators not at all.
        if (!sender.getUUID().equals(carrier) || (!sender.isAlive() && carrying) || sender.isSpectator()) return;

        // Relayed as received once the sender checks pass.
        Platform.get().sendToTracking(sender, this);
    }

    public void handleOnClient() {
        ClientNet.onCarry(this);
    }
}
