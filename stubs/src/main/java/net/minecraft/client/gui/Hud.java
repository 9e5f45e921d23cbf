// Plain stand-in of Minecraft's in-game overlay for running the mod here.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

public class Hud {
    private final Minecraft minecraft;
    private boolean hidden;
    /** Frames in which the HUD elements were drawn (not hidden). */
    public int framesDrawn;

    public Hud(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean isHidden() { return hidden; }

    public void toggle() { hidden = !hidden; }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!hidden) framesDrawn++;
        extractChat(graphics, deltaTracker);
    }

    private void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        minecraft.gui.chat.extractRenderState(graphics, minecraft.font, minecraft.gui.screen() instanceof ChatScreen);
    }
}
