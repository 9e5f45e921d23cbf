/*
 * Implements the loader-neutral Platform interface on top of NeoForge. The config path comes from
 * FML, and client-to-server messages go through ClientPacketDistributor. Server-to-client messages
 * pass through sendAround, which reaches the player and everyone tracking its chunk. Sound streams
 * are delegated to the sound instance itself. Per-player data is kept as a compound under the
 * "PlayerPersisted" key of the player's persistent data.
 */
package dev.mirero.neoforge;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;
import dev.mirero.platform.Platform;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@link Platform} backed by NeoForge's config directory and networking. */
final class NeoForgePlatform implements Platform {

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean serverHasMod() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // The Nudge payload's channel serves as a probe for whether the server registered this
        // mod's payloads. With no connection, such as on the title screen, the answer is false.
        return connection != null && connection.hasChannel(NudgeMessage.TYPE);
    }

    @Override
    public void sendToServer(NudgeMessage message) {
        ClientPacketDistributor.sendToServer(message);
    }

    @Override
    public void sendToServer(CarryMessage message) {
        ClientPacketDistributor.sendToServer(message);
    }

    @Override
    public void sendToTracking(ServerPlayer player, CarryMessage message) {
        sendAround(player, message);
    }

    @Override
    public void sendToServer(RestMessage message) {
        ClientPacketDistributor.sendToServer(message);
    }

    @Override
    public void sendToTracking(ServerPlayer player, DeathMessage message) {
        sendAround(player, message);
    }

    @Override
    public void sendToTracking(ServerPlayer player, NudgeMessage message) {
        sendAround(player, message);
    }

    // Sends to the player and every player tracking its chunk, skipping clients
    // that don't have the payload's channel.
    private static void sendAround(ServerPlayer player, CustomPacketPayload payload) {
        // A set ensures the player gets the payload only once, even if the chunk-map query also
        // returns them.
        Set<ServerPlayer> targets = new HashSet<>();
        targets.add(player);
        // Passing false asks for every player whose view includes the chunk, not only those at the
        // edge of their view range.
        for (ServerPlayer p : player.level().getChunkSource().chunkMap
                .getPlayers(player.chunkPosition(), false)) {
            targets.add(p);
        }
        for (ServerPlayer target : targets) {
            if (target.connection.hasChannel(payload.type()))
                PacketDistributor.sendToPlayer(target, payload);
        }
    }

    @Override
    public CompletableFuture<AudioStream> soundStream(SoundInstance sound, SoundBufferLibrary library,
            Sound resolved, boolean looping) {
        // Delegates to the sound instance's own stream factory, so wrapped instances can supply
        // their own audio stream.
        return sound.getStream(library, resolved, looping);
    }

    @Override
    public CompoundTag persistentData(ServerPlayer player) {
        // When the key is missing, the result is an empty tag that is not stored in the player, so
        // changes must be written back through savePersistentData.
        return player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
    }

    @Override
    public void savePersistentData(ServerPlayer player, CompoundTag data) {
        // This replaces any compound already stored under the key.
        player.getPersistentData().put("PlayerPersisted", data);
    }
}
