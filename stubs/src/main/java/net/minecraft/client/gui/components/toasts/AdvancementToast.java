// Plain stand-in of Minecraft's advancement pop-up for running the mod here.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.advancements.AdvancementHolder;

/**
 * Only holds the advancement; nothing is drawn.
 */
public class AdvancementToast {
    private final AdvancementHolder advancement;

    public AdvancementToast(AdvancementHolder advancement) { this.advancement = advancement; }

    @Override public String toString() { return "advancement " + advancement.id(); }
}
