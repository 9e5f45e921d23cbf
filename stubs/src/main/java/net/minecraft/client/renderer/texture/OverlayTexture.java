// Plain stand-in of Minecraft's OverlayTexture for running the mod here.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u in the low 16 bits, v in the high. */
public final class OverlayTexture {
    /** u 0, v 10: no hurt or flash tint. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
