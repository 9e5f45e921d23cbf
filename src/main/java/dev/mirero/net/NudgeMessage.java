package dev.mirero.net;

import dev.mirero.client.ClientNet;
import dev.mirero.platform.Platform;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * A nudge applied to a ragdoll, carrying the nudged point and the impulse. The server checks it
 * against the sender and relays it to the players tracking the sender.
 */
public record NudgeMessage(UUID owner, long serial, Vec3 point, Vec3 impulse) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NudgeMessage> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("mirero", "nudge"));

    public static final StreamCodec<FriendlyByteBuf, NudgeMessage> CODEC = StreamCodec.of(
            (buf, message) -> message.write(buf), NudgeMessage::read);

    /**
     * Field order is the wire format: UUID, serial, then point and impulse as three doubles each.
     * read must consume them in this order.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(owner);
        buf.writeLong(serial);
        buf.writeDouble(point.x);
        buf.writeDouble(point.y);
        buf.writeDouble(point.z);
        buf.writeDouble(impulse.x);
        buf.writeDouble(impulse.y);
        buf.writeDouble(impulse.z);
    }

    public static NudgeMessage read(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the order that write uses.
        return new NudgeMessage(buf.readUUID(), buf.readLong(),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    @Override
    public CustomPacketPayload.Type<NudgeMessage> type() {
        return TYPE;
    }

    /**
     * Both checks compare squares, so 64 means 8 blocks and 1 means an impulse length of 1. A NaN
     * value fails either comparison, so that nudge is dropped.
     */
    public void handleOnServer(ServerPlayer sender) {
        // Relay only nudges near the sender with a small impulse
        if (sender.position().distanceToSqr(point) < 8 * 8 && impulse.lengthSqr() < 1D)
            Platform.get().sendToTracking(sender, this);
    }

    public void handleOnClient() {
        ClientNet.onNudge(this);
    }
}
