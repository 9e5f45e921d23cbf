// Plain stand-in of Minecraft's ItemEnchantments component for running the mod here.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.Set;

import net.minecraft.core.Holder;

/** Enchantments on a stack with their levels; immutable, {@link #with} makes a changed copy. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntMap<Holder<Enchantment>> levels) { this.levels = Object2IntMaps.unmodifiable(levels); }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return levels.object2IntEntrySet(); }
    public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }

    /** A copy with {@code enchantment} at {@code level}; a level of 0 or less removes it. */
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> copy = new Object2IntLinkedOpenHashMap<>(levels);
        if (level > 0) copy.put(enchantment, Math.min(level, 255)); else copy.removeInt(enchantment);
        return new ItemEnchantments(copy);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + levels; }
}
