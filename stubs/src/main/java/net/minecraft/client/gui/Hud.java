// Plain stand-in of Minecraft's in-game overlay for running the mod here.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.resources.Identifier;

public class Hud {
    private final Minecraft minecraft;
    private boolean hidden;
    /** Frames in which the HUD elements were drawn (not hidden). */
    public int framesDrawn;

    public Hud(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean isHidden() { return hidden; }

    public void toggle() { hidden = !hidden; }

    /** The HUD's layers by name, bottom to top; a loader may skip any (chat shows even when the HUD is hidden). */
    public static final java.util.List<Identifier> LAYERS = java.util.stream.Stream.of("camera_overlay", "crosshair",
            "potion_effects", "boss_overlay", "spectator_hotbar", "item_hotbar", "health_bar", "vehicle_health", "background",
            "experience_level", "contextual_info", "selected_item_name", "spectator_action", "demo_overlay", "scoreboard",
            "chat", "hotbar_message", "title_overlay", "tab_list", "subtitle_overlay").map(Identifier::withDefaultNamespace).toList();
    /** The layers the last frame drew. */
    public final java.util.List<Identifier> layersDrawn = new java.util.ArrayList<>();

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        layersDrawn.clear();
        for (Identifier layer : LAYERS) {
            boolean chat = layer.getPath().equals("chat");
            if (hidden && !chat || !net.minecraft.client.main.LoaderEvents.layerShown(layer)) continue;
            layersDrawn.add(layer);
            if (chat) extractChat(graphics, deltaTracker);
        }
        if (layersDrawn.stream().anyMatch(l -> !l.getPath().equals("chat"))) framesDrawn++;
        net.minecraft.client.main.LoaderEvents.guiPost(graphics, deltaTracker);
    }

    private void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        minecraft.gui.chat.extractRenderState(graphics, minecraft.font, minecraft.gui.screen() instanceof ChatScreen);
    }
}
