// Plain stand-in of Minecraft's PlayerAdvancements for running the mod here.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

/** One player's progress on each advancement, with the criteria the server's manager lists for it. */
public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager) { this.manager = manager; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(manager.criteria(a)));
    }

    /** Returns whether the criterion was newly granted. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    /** Grants every criterion; returns whether any was new. */
    public boolean awardAll(AdvancementHolder advancement) {
        boolean any = false;
        for (String criterion : manager.criteria(advancement)) any |= award(advancement, criterion);
        return any;
    }
}
