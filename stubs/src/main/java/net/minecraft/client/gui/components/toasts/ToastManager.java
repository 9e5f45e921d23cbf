// Plain stand-in of Minecraft's pop-up queue for running the mod here.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** Keeps the toasts that were shown, in order. */
public class ToastManager {
    public final List<AdvancementToast> shown = new ArrayList<>();

    public void addToast(AdvancementToast toast) { shown.add(toast); }
}
