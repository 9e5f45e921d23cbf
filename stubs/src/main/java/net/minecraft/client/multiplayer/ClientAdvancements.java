// Plain stand-in of Minecraft's client-side advancement tracker for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;

public class ClientAdvancements {
    private final AdvancementTree tree = new AdvancementTree();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementTree tree() { return tree; }

    /** Takes the progress the server sent: new advancements join the tree. */
    public void update(Map<AdvancementHolder, AdvancementProgress> changed) {
        changed.forEach((advancement, done) -> {
            if (tree.nodes().stream().noneMatch(n -> n.holder().equals(advancement))) tree.add(advancement);
            progress.put(advancement, done);
        });
    }

    public AdvancementProgress progress(AdvancementHolder advancement) { return progress.get(advancement); }
}
