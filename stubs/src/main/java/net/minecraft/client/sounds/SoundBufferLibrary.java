// Plain stand-in of Minecraft's SoundBufferLibrary for running the mod here.
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import javax.sound.sampled.AudioFormat;
import net.minecraft.resources.Identifier;

/** Opens sound files; here each path gives one second of noise seeded by the path. */
public class SoundBufferLibrary {
    public CompletableFuture<AudioStream> getStream(Identifier path, boolean looping) {
        // Minecraft reads and decodes the Ogg file from the resource packs on a background
        // executor; this future is already complete.
        return CompletableFuture.completedFuture(new Noise(path.toString().hashCode(), looping));
    }

    /** 16-bit mono noise at 22050 Hz, one second long, repeated when looping. */
    private static final class Noise implements AudioStream {
        private static final AudioFormat FORMAT = new AudioFormat(22050, 16, 1, true, false);
        private final long seed;
        private final boolean looping;
        private Random random;
        private int frame;
        private boolean closed;

        Noise(long seed, boolean looping) {
            this.seed = seed;
            this.looping = looping;
            this.random = new Random(seed);
        }

        @Override
        public AudioFormat getFormat() { return FORMAT; }

        @Override
        public ByteBuffer read(int size) {
            if (closed) throw new IllegalStateException("stream closed");
            ByteBuffer out = ByteBuffer.allocate(size / 2 * 2).order(ByteOrder.LITTLE_ENDIAN);
            while (out.remaining() >= 2) {
                if (frame == 22050) {
                    if (!looping) break;
                    frame = 0;
                    random = new Random(seed);
                }
                out.putShort((short) Math.max(-32768, Math.min(32767, random.nextGaussian() * 6000)));
                frame++;
            }
            return out.flip();
        }

        @Override
        public void close() { closed = true; }
    }
}
