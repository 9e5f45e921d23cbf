// Plain stand-in of Minecraft's SoundEngine for running the mod here.
package net.minecraft.client.sounds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Plays a sound as the game does: the loaders' play-sound events may replace it, then its Sound is
 * resolved, its stream opened through the instance and its PCM pulled; what was heard is recorded.
 */
public class SoundEngine {
    /** A played sound: the instance that played, its file and the PCM pulled from its stream. */
    public record Played(SoundInstance sound, Sound resolved, AudioFormat format, byte[] pcm) {}

    /** Looping sounds are cut after this many seconds. */
    private static final int MAX_SECONDS = 10;
    public final SoundBufferLibrary soundBuffers = new SoundBufferLibrary();
    public final List<Played> played = new ArrayList<>();
    /** When set, each played sound is also written there as a WAV file. */
    public Path wavDir;

    public void play(SoundInstance sound) {
        // The Forge and NeoForge events are both posted in turn, each seeing the sound the one
        // before left; the game fires only its own loader's event.
        sound = net.minecraftforge.client.event.sound.PlaySoundEvent.BUS
                .post(new net.minecraftforge.client.event.sound.PlaySoundEvent(sound)).getSound();
        sound = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.sound.PlaySoundEvent(sound)).getSound();
        if (sound == null) return;
        Sound resolved = sound.getSound();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        AudioFormat format;
        // Every sound is streamed here, never looped, and read up front; Minecraft loads
        // non-streaming sounds as whole buffers, passes the instance's looping flag and plays
        // through OpenAL channels.
        try (AudioStream stream = sound.getStream(soundBuffers, resolved, false).join()) {
            format = stream.getFormat();
            long max = (long) (format.getFrameRate() * format.getFrameSize()) * MAX_SECONDS;
            for (ByteBuffer chunk; pcm.size() < max && (chunk = stream.read(4096)).hasRemaining(); ) {
                byte[] bytes = new byte[chunk.remaining()];
                chunk.get(bytes);
                pcm.write(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            System.out.println("sound " + resolved.getPath() + " failed: " + e);
            return;
        }
        Played entry = new Played(sound, resolved, format, pcm.toByteArray());
        played.add(entry);
        System.out.printf(java.util.Locale.ROOT, "sound played: %s %s as %s, %d frames at %.0f Hz%n", resolved.getPath(),
                sound.getSource(), sound.getClass().getSimpleName(), entry.pcm().length / format.getFrameSize(), format.getSampleRate());
        if (wavDir != null) writeWav(entry, played.size());
    }

    /** Writes a played sound as DIR/N-path.wav. */
    public void writeWav(Played entry, int number) {
        String name = entry.resolved().getPath().getPath().replaceFirst("^sounds/", "").replaceFirst("\\.ogg$", "");
        File file = wavDir.resolve(number + "-" + name.replace('/', '_') + ".wav").toFile();
        try {
            Files.createDirectories(wavDir);
            AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(entry.pcm()), entry.format(),
                    entry.pcm().length / entry.format().getFrameSize());
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
            System.out.println("file written: " + file);
        } catch (Exception e) {
            System.out.println("could not write " + file + ": " + e);
        }
    }
}
