package dev.mirero.neoforge;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

final class NeoForgeNetwork {
    /**
     * Peers without these payloads may still connect, but a peer reporting any other version is
     * refused.
     */
    private static final String VERSION = "4";

    static void register(RegisterPayloadHandlersEvent event) {
        // Each message is registered by its type in the direction it travels: death only to the
        // client, rest only to the server, nudge and carry both ways.
        PayloadRegistrar registrar = event.registrar(VERSION).optional();
        registrar.playToClient(DeathMessage.TYPE, DeathMessage.CODEC, NeoForgeNetwork::handle);
        registrar.playBidirectional(NudgeMessage.TYPE, NudgeMessage.CODEC, NeoForgeNetwork::handle);
        registrar.playToServer(RestMessage.TYPE, RestMessage.CODEC, NeoForgeNetwork::handle);
        registrar.playBidirectional(CarryMessage.TYPE, CarryMessage.CODEC, NeoForgeNetwork::handle);
    }

    private static void handle(DeathMessage message, IPayloadContext context) {
        // Registered only toward the client, so it never reaches a dedicated server.
        message.handleOnClient();
    }

    private static void handle(NudgeMessage message, IPayloadContext context) {
        // A server player as sender means the payload came from a client, so it is handled on the
        // server; otherwise it came from the server and is handled on the client.
        if (context.player() instanceof ServerPlayer sender) {
            message.handleOnServer(sender);
        } else {
            message.handleOnClient();
        }
    }

    private static void handle(RestMessage message, IPayloadContext context) {
        // Only client-sent rests are acted on. Any other copy is dropped.
        if (context.player() instanceof ServerPlayer sender) {
            message.handleOnServer(sender);
        }
    }

    private static void handle(CarryMessage message, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer sender) {
            message.handleOnServer(sender);
        } else {
            message.handleOnClient();
        }
    }

    private NeoForgeNetwork() {}
}
