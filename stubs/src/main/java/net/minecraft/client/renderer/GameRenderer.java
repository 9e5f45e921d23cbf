// Plain stand-in of Minecraft's GameRenderer for running the mod here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.Camera;

/** Owns the main camera and frame buffer; counts the frames the hand was drawn in. */
public class GameRenderer {
    private final Camera mainCamera;
    private final RenderTarget mainRenderTarget;
    /** Frames in which the first-person hand was drawn. */
    public int handFrames;

    public GameRenderer(Camera mainCamera, RenderTarget mainRenderTarget) {
        this.mainCamera = mainCamera;
        this.mainRenderTarget = mainRenderTarget;
    }

    public Camera mainCamera() { return mainCamera; }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }

    /** Draws the first-person hand and held item. */
    public void renderItemInHand(float partialTick) {
        // Nothing is drawn here; the frame is counted only when LoaderEvents.renderHand returns
        // false.
        if (!net.minecraft.client.main.LoaderEvents.renderHand()) handFrames++;
    }
}
