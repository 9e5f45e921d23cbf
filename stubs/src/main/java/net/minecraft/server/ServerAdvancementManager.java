// Plain stand-in of Minecraft's ServerAdvancementManager for running the mod here.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** The loaded advancements by id, each with the names of its criteria. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> byId = new LinkedHashMap<>();
    private final Map<AdvancementHolder, List<String>> criteria = new LinkedHashMap<>();
    /** The title shown for each advancement, with whether completing it is announced in chat. */
    public final Map<AdvancementHolder, Component> titles = new LinkedHashMap<>();
    public final Map<AdvancementHolder, Boolean> announced = new LinkedHashMap<>();
    /** Whether completing each one pops a toast on the player's client. */
    public final Map<AdvancementHolder, Boolean> toasts = new LinkedHashMap<>();

    public void add(AdvancementHolder advancement, List<String> criterionNames) {
        byId.put(advancement.id(), advancement);
        criteria.put(advancement, List.copyOf(criterionNames));
    }

    public java.util.Collection<AdvancementHolder> getAllAdvancements() { return byId.values(); }

    public AdvancementHolder get(Identifier id) { return byId.get(id); }

    List<String> criteria(AdvancementHolder advancement) { return criteria.getOrDefault(advancement, List.of()); }
}
