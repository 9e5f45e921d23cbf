// Plain stand-in of Minecraft's text Style for running the mod here.
package net.minecraft.network.chat;

public record Style(boolean bold) {
    public static final Style EMPTY = new Style(false);

    public Style withBold(boolean value) { return new Style(value); }
}
