// Plain stand-in of Minecraft's chat box for running the mod here.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Keeps every message; recent ones are shown, and all of them while chat is open. */
public class ChatComponent {
    public record Line(Component message, int addedAt) {}

    /** Ticks a line stays shown while chat is closed. */
    public static final int SHOWN_TICKS = 200;
    private final List<Line> history = new ArrayList<>();
    private int ticks;

    /**
     * History grows without limit in this stub, unlike Minecraft, which drops the oldest messages
     * past 100.
     */
    public void addMessage(Component message) { history.add(new Line(message, ticks)); }

    public List<Line> history() { return history; }

    public void clearMessages() { history.clear(); }

    public void tick() { ticks++; }

    /** The lines drawn now, oldest first. */
    public List<Line> shownLines(boolean chatOpen) {
        return history.stream().filter(l -> chatOpen || ticks - l.addedAt() < SHOWN_TICKS).toList();
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, boolean chatOpen) {
        List<Line> shown = shownLines(chatOpen);
        int y = graphics.guiHeight() - 40;
        for (int i = shown.size() - 1; i >= 0 && y > 0; i--, y -= font.lineHeight) {
            graphics.fill(2, y - 1, 322, y + font.lineHeight - 1, 0x80000000);
            graphics.text(font, shown.get(i).message(), 4, y, 0xFFFFFFFF);
        }
    }
}
