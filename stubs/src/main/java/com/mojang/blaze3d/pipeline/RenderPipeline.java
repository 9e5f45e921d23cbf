// Plain stand-in of Minecraft's RenderPipeline for running the mod here.
package com.mojang.blaze3d.pipeline;

/** A named way of drawing. */
public record RenderPipeline(String location) {
}
