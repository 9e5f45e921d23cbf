// Plain stand-in of Minecraft's GUI input listener for running the mod here.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.KeyEvent;

public interface GuiEventListener {
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    default boolean keyPressed(KeyEvent event) { return false; }
}
