// Plain stand-in of Minecraft's Holder for running the mod here.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(Identifier id) { return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false); }
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }
    /**
     * Membership comes from the tag key here; Minecraft reads the tags the registry binds to the
     * holder.
     */
    default boolean is(TagKey<T> tag) { return unwrapKey().map(k -> tag.contains(k.identifier())).orElse(false); }

    static <T> Holder<T> direct(T value) { return new Reference<>(null, value); }

    /** A registered value with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
    }
}
