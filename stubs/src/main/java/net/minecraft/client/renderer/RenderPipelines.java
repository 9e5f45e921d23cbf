// Plain stand-in of Minecraft's RenderPipelines for running the mod here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** The pipelines the mod blits with. */
public final class RenderPipelines {
    public static final RenderPipeline VIGNETTE = new RenderPipeline("pipeline/vignette");

    private RenderPipelines() {}
}
