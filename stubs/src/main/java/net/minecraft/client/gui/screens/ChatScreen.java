// Plain stand-in of Minecraft's chat input screen for running the mod here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Holds only the text; no edit box is built, unlike Minecraft's chat screen.
 */
public class ChatScreen extends Screen {
    public String input;
    public final boolean isDraft;

    public ChatScreen(String input, boolean isDraft) {
        super(Component.empty());
        this.input = input;
        this.isDraft = isDraft;
    }

    @Override public boolean isPauseScreen() { return false; }
}
