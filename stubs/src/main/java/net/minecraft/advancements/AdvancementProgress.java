// Plain stand-in of Minecraft's AdvancementProgress for running the mod here.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which named criteria are done; done when every criterion is. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = List.copyOf(criteria); }

    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && granted.add(criterion); }
    /**
     * All criteria must be granted here, unlike Minecraft, where criteria form requirement groups
     * and one criterion meets its group.
     */
    public boolean isDone() { return !criteria.isEmpty() && granted.containsAll(criteria); }
}
