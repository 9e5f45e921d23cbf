// Plain stand-in of Minecraft's GUI holder (screen, HUD, chat) for running the mod here.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;
    public final Hud hud;
    public final ChatComponent chat = new ChatComponent();
    /** Scaled GUI size that screens are laid out in. */
    public int width = 427, height = 240;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public Screen screen() { return screen; }

    /** Closes the open screen and opens the next one, if any, at the GUI size. */
    public void setScreen(Screen next) {
        if (next != null && (next = net.minecraft.client.main.LoaderEvents.screenOpening(screen, next)) == null) return;
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft, width, height);
    }
}
