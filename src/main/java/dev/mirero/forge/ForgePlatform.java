/*
 * Supplies the Forge side of Platform: the config directory from FML, a check that the connected
 * server also has the mod's channel, message sending over ForgeNetwork.CHANNEL, sound stream
 * opening and per-player data kept in PlayerDataStore. Client-to-server sends use the SERVER
 * distributor, while server-side sends reach the player and every client tracking them.
 */
package dev.mirero.forge;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;
import dev.mirero.platform.Platform;
import dev.mirero.platform.PlayerDataStore;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

/** Everything the shared tree needs from the Forge loader and server backend. */
final class ForgePlatform implements Platform {
  @Override
  public Path configDir() {
    return FMLPaths.CONFIGDIR.get();
  }

  @Override
  public boolean serverHasMod() {
    // getConnection is null when no server is connected, which yields false. Because the channel
    // is optional, a connected server may still lack it, so its remote presence is checked.
    ClientPacketListener connection = Minecraft.getInstance().getConnection();
    return connection != null && ForgeNetwork.CHANNEL.isRemotePresent(connection.getConnection());
  }

  @Override
  public void sendToServer(NudgeMessage message) {
    ForgeNetwork.CHANNEL.send(message, PacketDistributor.SERVER.noArg());
  }

  @Override
  public void sendToServer(CarryMessage message) {
    ForgeNetwork.CHANNEL.send(message, PacketDistributor.SERVER.noArg());
  }

  @Override
  public void sendToTracking(ServerPlayer player, CarryMessage message) {
    ForgeNetwork.CHANNEL.send(message, PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
  }

  @Override
  public void sendToServer(RestMessage message) {
    ForgeNetwork.CHANNEL.send(message, PacketDistributor.SERVER.noArg());
  }

  @Override
  public void sendToTracking(ServerPlayer player, DeathMessage message) {
    ForgeNetwork.CHANNEL.send(message, PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
  }

  @Override
  public void sendToTracking(ServerPlayer player, NudgeMessage message) {
    ForgeNetwork.CHANNEL.send(message, PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
  }

  /**
   * The looping flag is passed unchanged to the buffer library's stream.
   */
  @Override
  public CompletableFuture<AudioStream> soundStream(
      SoundInstance sound, SoundBufferLibrary library, Sound resolved, boolean looping) {
    // Opens the stream from the resolved sound's path.
    return library.getStream(resolved.getPath(), looping);
  }

  @Override
  public CompoundTag persistentData(ServerPlayer player) {
    // Reads come from PlayerDataStore and writes in savePersistentData go back through
    // PlayerDataStore.put, so both share one store.
    return PlayerDataStore.get(player);
  }

  @Override
  public void savePersistentData(ServerPlayer player, CompoundTag data) {
    PlayerDataStore.put(player, data);
  }
}
