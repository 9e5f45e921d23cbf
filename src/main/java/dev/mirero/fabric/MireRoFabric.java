/*
 * Common entrypoint that hands shared code a FabricPlatform, then registers each payload codec for
 * the directions it travels. DeathMessage is clientbound only, RestMessage serverbound only, and
 * NudgeMessage and CarryMessage go both ways. It then installs server receivers for the three
 * serverbound types.
 */
package dev.mirero.fabric;

import dev.mirero.MireRo;
import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/** Common (server-and-client) Fabric entrypoint. */
public final class MireRoFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Runs before any receiver is registered, so the platform is in place before a packet can
        // be handled.
        MireRo.init(new FabricPlatform());

        // A type must be registered for a direction before it can be sent or received that way;
        // sending a type registered only for the other direction fails.
        PayloadTypeRegistry.clientboundPlay().register(DeathMessage.TYPE, DeathMessage.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(NudgeMessage.TYPE, NudgeMessage.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(NudgeMessage.TYPE, NudgeMessage.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RestMessage.TYPE, RestMessage.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CarryMessage.TYPE, CarryMessage.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(CarryMessage.TYPE, CarryMessage.CODEC);

        // Handlers run on the server thread, not the network thread.
        ServerPlayNetworking.registerGlobalReceiver(CarryMessage.TYPE, (payload, ctx) ->
                ctx.server().execute(() -> payload.handleOnServer(ctx.player())));
        // ctx.player() is the sending player, captured now and used when the queued task runs on
        // the server thread.
        ServerPlayNetworking.registerGlobalReceiver(RestMessage.TYPE, (payload, ctx) ->
                ctx.server().execute(() -> payload.handleOnServer(ctx.player())));
        ServerPlayNetworking.registerGlobalReceiver(NudgeMessage.TYPE, (payload, ctx) ->
                ctx.server().execute(() -> payload.handleOnServer(ctx.player())));
    }
}
