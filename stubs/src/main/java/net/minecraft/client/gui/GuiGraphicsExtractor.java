// Plain stand-in of Minecraft's GUI draw recorder for running the mod here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Records every GUI draw call instead of drawing it. */
public class GuiGraphicsExtractor {
    /** One recorded draw: kind is "fill", "blit" or "text"; detail holds the texture or the text. */
    public record Draw(String kind, int stratum, int x0, int y0, int x1, int y1, int color, Object detail) {}

    public final List<Draw> draws = new ArrayList<>();
    private final int width, height;
    private int stratum;

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /** Starts a new layer drawn above everything recorded so far. */
    public void nextStratum() { stratum++; }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        draws.add(new Draw("fill", stratum, Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, null));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int color) {
        draws.add(new Draw("blit", stratum, x, y, x + width, y + height, color, texture));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        draws.add(new Draw("text", stratum, x, y, x + font.width(text), y + font.lineHeight, color, text.getString()));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }
}
