/*
 * Client entrypoint that runs shared client setup and hooks ticks and disconnects. It registers
 * receivers for the three clientbound payload types, DeathMessage, NudgeMessage and CarryMessage.
 * Each receiver hands its payload's handleOnClient to the client's task queue through execute.
 */
package dev.mirero.fabric;

import dev.mirero.MireRo;
import dev.mirero.client.DeathCamera;
import dev.mirero.client.DevShowcase;
import dev.mirero.client.RagdollManager;
import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Client-only Fabric entrypoint: tick hooks + client receivers. */
public final class MireRoFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        MireRo.initClient();

        // DevShowcase ticks twice per client tick, with true at the start and false at the end.
        ClientTickEvents.START_CLIENT_TICK.register(mc -> DevShowcase.tick(true));
        // At the end of each tick these run in a fixed order: showcase, then ragdolls, then the
        // death camera.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            DevShowcase.tick(false);
            RagdollManager.onClientTick();
            DeathCamera.onClientTick();
        });
        // Ragdoll state is cleared on disconnect so nothing carries over into the next world or
        // server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> RagdollManager.onLoggingOut());

        // The receiver only schedules the work; handleOnClient runs later on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(DeathMessage.TYPE, (payload, ctx) ->
                ctx.client().execute(payload::handleOnClient));
        ClientPlayNetworking.registerGlobalReceiver(NudgeMessage.TYPE, (payload, ctx) ->
                ctx.client().execute(payload::handleOnClient));
        ClientPlayNetworking.registerGlobalReceiver(CarryMessage.TYPE, (payload, ctx) ->
                ctx.client().execute(payload::handleOnClient));
    }
}
