// Plain stand-in of Minecraft's RenderTarget for running the mod here.
package com.mojang.blaze3d.pipeline;

/** A frame buffer; here only its size. */
public class RenderTarget {
    /**
     * These fields are final in this stub, unlike the game's RenderTarget, whose resize changes
     * width and height.
     */
    public final int width;
    public final int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
