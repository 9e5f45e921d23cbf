// Plain stand-in of Minecraft's key binding for running the mod here.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    public final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key) { this.name = name; this.key = key; ALL.add(this); }

    /**
     * Keeps pending clicks, unlike the game, whose releaseAll also zeroes each click count.
     */
    public static void releaseAll() { for (KeyMapping k : ALL) k.down = false; }

    /** Pressing counts one click for consumeClick. */
    public void setDown(boolean down) { if (down && !this.down) clickCount++; this.down = down; }
    public boolean isDown() { return down; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
    public boolean matches(KeyEvent event) { return event.key() == key; }
}
