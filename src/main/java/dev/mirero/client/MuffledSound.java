/*
 * Wraps world sounds so that their audio passes through a one-pole low-pass filter while the local
 * player counts as dead. The engine's play path hands each sound to wrap, which returns either the
 * sound itself or a MuffledSound around it. The wrapper answers getSource and getSound from the
 * original. getStream asks the platform to open the original's stream and wraps the result in
 * LowPass, which filters each buffer as it is read. The choice is made once, when the sound is
 * wrapped, so a sound that starts while dead stays filtered to its end.
 */
package dev.mirero.client;

import dev.mirero.platform.Platform;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.sounds.SoundSource;

/**
 * World sounds heard through a low-pass filter while the local player is dead.
 * Everything but the audio is forwarded to the original sound.
 */
public final class MuffledSound implements SoundInstance {

    /** Frequencies above about this many hertz are cut. */
    private static final double CUTOFF_HZ = 900;

    /**
     * The wrapped sound; every query other than the stream goes to it.
     */
    private final SoundInstance original;

    private MuffledSound(SoundInstance original) {
        this.original = original;
    }

    /**
     * The sound itself, unless the world should sound muffled right now; music, UI and master
     * sounds are never muffled, and a sound is wrapped only once.
     */
    public static SoundInstance wrap(SoundInstance sound) {
        // The checks run in this order: a null sound comes back untouched, an already wrapped one
        // is never wrapped twice, and the config switch and death state are read only for real,
        // unwrapped sounds.
        if (sound == null || sound instanceof MuffledSound || !ClientConfig.MUFFLED_SOUND.get() || !dead()) {
            return sound;
        }
        SoundSource source = sound.getSource();
        if (source == SoundSource.MASTER || source == SoundSource.MUSIC || source == SoundSource.UI) {
            return sound;
        }
        return new MuffledSound(sound);
    }

    /** Dead as the death camera sees it: a body is watched, or the player is dying. */
    private static boolean dead() {
        LocalPlayer player = Minecraft.getInstance().player;
        // && binds tighter than ||, so the player is checked only when the death camera is off,
        // and a null player counts as alive.
        return DeathCamera.isActive() || player != null && player.isDeadOrDying();
    }

    @Override
    public SoundSource getSource() {
        return original.getSource();
    }

    @Override
    public Sound getSound() {
        return original.getSound();
    }

    /** The original's audio, opened by the platform for the original instance, then filtered. */
    @Override
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
        // thenApply wraps the stream only once it has opened; if the open fails, the returned
        // future fails too and no filter is ever built.
        return Platform.get().soundStream(original, library, sound, looping).thenApply(LowPass::new);
    }

    /**
     * One-pole low-pass over 8- or 16-bit integer PCM, one state per channel; the format is kept
     * and other formats pass through unchanged.
     */
    private static final class LowPass implements AudioStream {
        private final AudioStream source;
        private final float alpha;
        private final float[] state;

        LowPass(AudioStream source) {
            this.source = source;
            AudioFormat format = source.getFormat();
            // alpha = dt / (RC + dt), with RC = 1 / (2π·cutoff). At 44100 Hz, dt ≈ 22.7 µs and RC
            // ≈ 176.8 µs, so alpha ≈ 0.114 and each output moves about 11% of the way toward the
            // new input.
            double dt = 1.0 / format.getSampleRate();
            double rc = 1.0 / (2 * Math.PI * CUTOFF_HZ);
            this.alpha = (float) (dt / (rc + dt));
            // There is always at least one slot, so the modulo in read never divides by zero when
            // the format reports zero or a negative channel count.
            this.state = new float[Math.max(1, format.getChannels())];
        }

        @Override
        public AudioFormat getFormat() {
            return source.getFormat();
        }

        @Override
        public ByteBuffer read(int size) throws IOException {
            ByteBuffer in = source.read(size);
            AudioFormat format = source.getFormat();
            int bits = format.getSampleSizeInBits();
            boolean signed = format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
            // Anything other than 8- or 16-bit PCM, signed or unsigned, goes back exactly as it
            // was read.
            if (bits != 8 && bits != 16 || !signed && format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
                return in;
            }
            boolean big = format.isBigEndian();
            ByteBuffer out = ByteBuffer.allocate(in.remaining()).order(in.order());
            int channel = 0;
            while (in.remaining() >= bits / 8) {
                int sample;
                if (bits == 8) {
                    // Unsigned 8-bit samples are centred by subtracting 128, so 0..255 becomes
                    // -128..127 and silence sits at zero for the filter.
                    sample = signed ? in.get() : (in.get() & 0xFF) - 128;
                } else {
                    int first = in.get() & 0xFF, second = in.get() & 0xFF;
                    // Both bytes are taken unsigned and joined in the format's byte order; the
                    // short cast then restores the sign of signed samples, so 0xFF38 becomes -200.
                    int raw = big ? first << 8 | second : second << 8 | first;
                    sample = signed ? (short) raw : raw - 32768;
                }
                // One filter step per sample: with state 0, input 1000 and alpha 0.114, the state
                // becomes 114, then 215 after a second input of 1000.
                state[channel] += alpha * (sample - state[channel]);
                int filtered = Math.round(state[channel]);
                if (bits == 8) {
                    out.put((byte) (signed ? filtered : filtered + 128));
                } else {
                    // The offset is added back for unsigned output, and the value is cut to 16
                    // bits before it is split into bytes in the format's order.
                    int raw = (signed ? filtered : filtered + 32768) & 0xFFFF;
                    out.put((byte) (big ? raw >> 8 : raw));
                    out.put((byte) (big ? raw : raw >> 8));
                }
                // Interleaved samples cycle through the channels, so each channel keeps its own
                // filter state.
                channel = (channel + 1) % state.length;
            }
            // Trailing bytes too few to make a whole sample are copied unfiltered.
            out.put(in);
            // flip sets the limit to what was written and the position to zero, so the caller can
            // read the buffer.
            return out.flip();
        }

        @Override
        public void close() throws IOException {
            source.close();
        }
    }
}
