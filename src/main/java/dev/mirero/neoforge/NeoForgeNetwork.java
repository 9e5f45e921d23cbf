package dev.mirero.neoforge;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.DistExecutor;
import net.neoforged.neoforge.network.NetworkEvent;
import net.neoforged.neoforge.network.NetworkRegistry;
import net.neoforged.neoforge.network.simple.SimpleChannel;

final class NeoForgeNetwork {
    private static final String VERSION = "4";
    /**
     * Peers without this channel may still connect, but a peer reporting any other version is
     * refused.
     */
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mirero", "main"), () -> VERSION,
            NetworkRegistry.acceptMissingOr(VERSION), NetworkRegistry.acceptMissingOr(VERSION));

    static void register() {
        // Ids come from registration order, so both sides must register in this same order.
        // Reordering or inserting a message changes the wire ids and needs a new VERSION.
        int id = 0;
        CHANNEL.messageBuilder(DeathMessage.class, id++)
                .encoder(DeathMessage::write).decoder(DeathMessage::read)
                .consumerMainThread((msg, ctx) -> handle(msg, ctx)).add();
        CHANNEL.messageBuilder(NudgeMessage.class, id++)
                .encoder(NudgeMessage::write).decoder(NudgeMessage::read)
                .consumerMainThread((msg, ctx) -> handle(msg, ctx)).add();
        CHANNEL.messageBuilder(RestMessage.class, id++)
                .encoder(RestMessage::write).decoder(RestMessage::read)
                .consumerMainThread((msg, ctx) -> handle(msg, ctx)).add();
        CHANNEL.messageBuilder(CarryMessage.class, id++)
                .encoder(CarryMessage::write).decoder(CarryMessage::read)
                .consumerMainThread((msg, ctx) -> handle(msg, ctx)).add();
    }

    private static void handle(DeathMessage message, NetworkEvent.Context context) {
        // Runs only on a client dist, so client-only code is never loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> message::handleOnClient);
        context.setPacketHandled(true);
    }

    private static void handle(NudgeMessage message, NetworkEvent.Context context) {
        ServerPlayer sender = context.getSender();
        // A null sender means the packet came from the server, so it is handled on the client.
        if (sender != null) {
            message.handleOnServer(sender);
        } else {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> message::handleOnClient);
        }
        context.setPacketHandled(true);
    }

    private static void handle(RestMessage message, NetworkEvent.Context context) {
        ServerPlayer sender = context.getSender();
        // Only client-sent rests are acted on. Any other copy is dropped but still marked handled.
        if (sender != null) {
            message.handleOnServer(sender);
        }
        context.setPacketHandled(true);
    }

    private static void handle(CarryMessage message, NetworkEvent.Context context) {
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            message.handleOnServer(sender);
        } else {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> message::handleOnClient);
        }
        context.setPacketHandled(true);
    }

    private NeoForgeNetwork() {}
}
