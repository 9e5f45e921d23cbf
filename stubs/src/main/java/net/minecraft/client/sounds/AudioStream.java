// Plain stand-in of Minecraft's AudioStream for running the mod here.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

/** Decoded PCM, read in chunks. */
public interface AudioStream extends Closeable {
    AudioFormat getFormat();

    /** Up to size bytes of whole frames; empty at the end. */
    ByteBuffer read(int size) throws IOException;
}
