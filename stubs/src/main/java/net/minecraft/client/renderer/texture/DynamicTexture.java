// Plain stand-in of Minecraft's DynamicTexture for running the mod here.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture made from an image in memory. */
public class DynamicTexture extends AbstractTexture {
    private final String label;
    private NativeImage pixels;

    public DynamicTexture(String label, NativeImage pixels) {
        this.label = label;
        // Keeps the image only; Minecraft's also creates a GPU texture and uploads these pixels.
        this.pixels = pixels;
    }

    /** The image, or null once closed. */
    public NativeImage getPixels() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }

    @Override
    public String toString() { return "DynamicTexture[" + label + "]"; }
}
