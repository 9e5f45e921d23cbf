// Plain stand-in of Minecraft's TagKey for running the mod here: a named set of ids.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    /**
     * Here the members live in the key itself. The game's TagKey holds only the registry and
     * location, and the members come from data packs.
     */
    private final Set<Identifier> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location, Set<Identifier> members) {
        this.registry = registry; this.location = location; this.members = members;
    }

    /** A vanilla tag whose members are given as paths in the default namespace. */
    static <T> TagKey<T> of(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        Set<Identifier> ids = new java.util.HashSet<>();
        for (String m : members) ids.add(Identifier.withDefaultNamespace(m));
        return new TagKey<>(registry, Identifier.withDefaultNamespace(name), Set.copyOf(ids));
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public Identifier location() { return location; }
    public boolean contains(Identifier id) { return members.contains(id); }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
