// Plain stand-in of Minecraft's pop-up queue for running the mod here.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** Added toasts wait in a queue until a frame puts them on screen; shown keeps those that appeared, in order. */
public class ToastManager {
    public final Deque<AdvancementToast> queued = new ArrayDeque<>();
    public final List<AdvancementToast> shown = new ArrayList<>();

    public void addToast(AdvancementToast toast) { queued.add(toast); }

    /** Once a frame: the waiting toasts come on screen. */
    public void update() {
        // All show at once and never leave, unlike Minecraft's limited, timed slots.
        for (AdvancementToast toast; (toast = queued.poll()) != null; ) shown.add(toast);
    }
}
