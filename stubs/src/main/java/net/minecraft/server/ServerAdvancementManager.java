// Plain stand-in of Minecraft's ServerAdvancementManager for running the mod here.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

/** The loaded advancements by id, each with the names of its criteria. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> byId = new LinkedHashMap<>();
    private final Map<AdvancementHolder, List<String>> criteria = new LinkedHashMap<>();

    public void add(AdvancementHolder advancement, List<String> criterionNames) {
        byId.put(advancement.id(), advancement);
        criteria.put(advancement, List.copyOf(criterionNames));
    }

    public AdvancementHolder get(Identifier id) { return byId.get(id); }

    List<String> criteria(AdvancementHolder advancement) { return criteria.getOrDefault(advancement, List.of()); }
}
