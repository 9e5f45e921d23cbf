// Plain stand-in of Minecraft's main menu for running the mod here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Builds no widgets, unlike Minecraft's menu.
 */
public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.empty()); }
}
