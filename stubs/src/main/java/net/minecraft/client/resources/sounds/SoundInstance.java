// Plain stand-in of Minecraft's SoundInstance for running the mod here.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.sounds.SoundSource;

/** A sound about to play or playing. */
public interface SoundInstance {
    SoundSource getSource();

    Sound getSound();

    /** Opens the audio of the resolved sound. */
    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
        return library.getStream(sound.getPath(), looping);
    }
}
