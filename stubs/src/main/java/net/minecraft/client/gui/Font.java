// Plain stand-in of Minecraft's text renderer for running the mod here.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Fixed-width metrics: every character is 6 px wide and a line is 9 px high. */
public class Font {
    public final int lineHeight = 9;

    public int width(Component text) { return text.getString().length() * 6; }
}
