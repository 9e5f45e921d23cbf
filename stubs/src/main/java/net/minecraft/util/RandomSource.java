// Plain stand-in of Minecraft's RandomSource for running the mod here.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Seeds from a fixed sequence, so a run played the same way twice comes out the same. */
    static RandomSource create() { return create(Seeds.NEXT.updateAndGet(x -> x * 1181783497276652981L)); }

    final class Seeds {
        static final java.util.concurrent.atomic.AtomicLong NEXT = new java.util.concurrent.atomic.AtomicLong(8682522807148012L);
    }

    /** Deterministic for a given seed. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public double nextGaussian() { return r.nextGaussian(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }

    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    boolean nextBoolean();
}
