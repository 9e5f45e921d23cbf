package dev.mirero.platform;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-specific backend: networking, config location, persistent player data,
 * and audio decoding. The active implementation is set with {@link #install}.
 */
public interface Platform {

    /** Directory holding the config files. */
    Path configDir();

    /** Whether the server connected right now has this mod. */
    boolean serverHasMod();

    void sendToServer(NudgeMessage msg);

    void sendToServer(CarryMessage msg);

    void sendToTracking(ServerPlayer actor, CarryMessage msg);

    void sendToServer(RestMessage msg);

    void sendToTracking(ServerPlayer dead, DeathMessage msg);

    void sendToTracking(ServerPlayer victim, NudgeMessage msg);

    /** Decode {@code sound} into an audio stream. */
    CompletableFuture<AudioStream> soundStream(SoundInstance instance, SoundBufferLibrary library,
                                                Sound sound, boolean looping);

    /** Persistent per-player NBT. */
    CompoundTag persistentData(ServerPlayer player);

    void savePersistentData(ServerPlayer player, CompoundTag tag);

    /**
     * Returns null until install has been called.
     */
    static Platform get() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces any earlier backend; later get calls return this one.
     */
    static void install(Platform platform) {
        Holder.INSTANCE = platform;
    }

    /**
     * Interface fields are implicitly final, so the reassignable instance lives in this nested
     * class.
     */
    final class Holder {
        private static Platform INSTANCE;

        private Holder() {}
    }
}
