// Plain stand-in of Minecraft's client-side advancement tracker for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.AdvancementToast;

public class ClientAdvancements {
    private final AdvancementTree tree = new AdvancementTree();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementTree tree() { return tree; }

    /**
     * Takes the progress the server sent: new advancements join the tree, and a completed one that
     * is in {@code toasts} (its display shows a toast; none when resent on joining) pops a toast.
     */
    public void update(Map<AdvancementHolder, AdvancementProgress> changed, Set<AdvancementHolder> toasts) {
        // Nothing is ever removed or reset here, unlike Minecraft's tracker, whose update can also
        // drop advancements and clear everything on a reset.
        changed.forEach((advancement, done) -> {
            if (tree.nodes().stream().noneMatch(n -> n.holder().equals(advancement))) tree.add(advancement);
            progress.put(advancement, done);
            if (done.isDone() && toasts.contains(advancement)) Minecraft.getInstance().toastManager.addToast(new AdvancementToast(advancement));
        });
    }

    public AdvancementProgress progress(AdvancementHolder advancement) { return progress.get(advancement); }
}
