// Plain stand-in of Minecraft's ARGB colour helper for running the mod here.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int colorFromFloat(float a, float r, float g, float b) {
        return channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    public static int opaque(int color) { return color | 0xFF000000; }

    private static int channel(float v) { return Math.round(Math.min(Math.max(v, 0f), 1f) * 255f); }
}
