// Plain stand-in of Minecraft's AdvancementTree for running the mod here.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class AdvancementTree {
    private final Map<Identifier, AdvancementNode> nodes = new LinkedHashMap<>();

    public void add(AdvancementHolder holder) { nodes.put(holder.id(), new AdvancementNode(holder)); }
    public Collection<AdvancementNode> nodes() { return nodes.values(); }
    /**
     * Removes only the named nodes, unlike Minecraft's tree, which also removes their descendants.
     */
    public void remove(Set<Identifier> ids) { nodes.keySet().removeAll(ids); }
}
