// Plain stand-in of Minecraft's enchantment keys for running the mod here.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    private static final List<ResourceKey<Enchantment>> ALL = new ArrayList<>();

    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");

    private static ResourceKey<Enchantment> key(String name) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        ALL.add(key);
        return key;
    }

    /** Puts every enchantment above that is missing into {@code registry}, each named by its path. */
    public static void bootstrap(Registry<Enchantment> registry) {
        for (ResourceKey<Enchantment> key : ALL) {
            // Minecraft's bootstrap builds full definitions with costs and effects; here the value
            // holds only the path, such as sharpness.
            if (registry.get(key).isEmpty()) Registry.register(registry, key.identifier(), new Enchantment(key.identifier().getPath()));
        }
    }

    private Enchantments() {}
}
