/*
 * Implements the Platform seams on Fabric. The config path comes from the loader, and per-player
 * data is read and written through PlayerDataStore. Serverbound messages go through the nested
 * ClientOnly holder. Clientbound messages are fanned out by sendAround to the player and everyone
 * tracking them. Sound streams are opened straight from the buffer library using the resolved
 * sound's path.
 */
package dev.mirero.fabric;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;
import dev.mirero.platform.Platform;
import dev.mirero.platform.PlayerDataStore;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Fabric implementation of the loader-specific seams. */
final class FabricPlatform implements Platform {

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public boolean serverHasMod() {
        // The mod's presence on the server is judged by the nudge channel alone; carry and rest
        // are checked separately on each send.
        return ClientOnly.canSend();
    }

    @Override
    public void sendToServer(NudgeMessage message) {
        // Unlike the carry and rest sends, this one is not gated on canSend here.
        ClientOnly.send(message);
    }

    @Override
    public void sendToServer(CarryMessage message) {
        ClientOnly.send(message);
    }

    @Override
    public void sendToTracking(ServerPlayer player, CarryMessage message) {
        // Goes to the player and every tracker that has registered the carry payload type.
        sendAround(player, message);
    }

    @Override
    public void sendToServer(RestMessage message) {
        ClientOnly.send(message);
    }

    /** Client-only sends, kept in their own class so client networking is only loaded when used. */
    private static final class ClientOnly {
        /**
         * Returns true only when the server accepted the NudgeMessage channel during login.
         */
        static boolean canSend() {
            return ClientPlayNetworking.canSend(NudgeMessage.TYPE);
        }

        static void send(NudgeMessage message) {
            ClientPlayNetworking.send(message);
        }

        static void send(CarryMessage message) {
            // If the server lacks the carry channel, the message is dropped with no error or
            // queueing.
            if (ClientPlayNetworking.canSend(CarryMessage.TYPE)) {
                ClientPlayNetworking.send(message);
            }
        }

        static void send(RestMessage message) {
            // Same silent drop as the carry send, checked against the rest channel.
            if (ClientPlayNetworking.canSend(RestMessage.TYPE)) {
                ClientPlayNetworking.send(message);
            }
        }
    }

    @Override
    public void sendToTracking(ServerPlayer player, DeathMessage message) {
        sendAround(player, message);
    }

    @Override
    public void sendToTracking(ServerPlayer player, NudgeMessage message) {
        sendAround(player, message);
    }

    /**
     * Delivers a clientbound payload to the player and everyone tracking them,
     * skipping receivers that cannot accept the payload type.
     */
    private static void sendAround(ServerPlayer player, CustomPacketPayload payload) {
        // Copying into a new HashSet leaves the looked-up collection untouched. Adding the player
        // afterwards cannot create a duplicate. For example, if the player is tracked by A and B,
        // the targets are {A, B, player}, and each is sent to at most once.
        Set<ServerPlayer> targets = new HashSet<>(PlayerLookup.tracking(player));
        targets.add(player);
        for (ServerPlayer target : targets) {
            // Checked per receiver, so clients that never registered this payload type are skipped
            // while the rest still receive it.
            if (ServerPlayNetworking.canSend(target, payload.type())) {
                ServerPlayNetworking.send(target, payload);
            }
        }
    }

    @Override
    public CompletableFuture<AudioStream> soundStream(SoundInstance sound, SoundBufferLibrary library,
                                                      Sound resolved, boolean looping) {
        // Only the resolved sound's path and the looping flag are used; the SoundInstance and its
        // settings are not read.
        return library.getStream(resolved.getPath(), looping);
    }

    @Override
    public CompoundTag persistentData(ServerPlayer player) {
        // Reads and writes are paired with savePersistentData, and both go through the same
        // PlayerDataStore.
        return PlayerDataStore.get(player);
    }

    @Override
    public void savePersistentData(ServerPlayer player, CompoundTag data) {
        PlayerDataStore.put(player, data);
    }
}
