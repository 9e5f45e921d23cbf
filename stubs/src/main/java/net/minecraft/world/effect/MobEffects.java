// Plain stand-in of Minecraft's MobEffects for running the mod here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Holds only fire resistance, unlike Minecraft's MobEffects, which lists every vanilla effect.
 */
public final class MobEffects {
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(true, 0xFF9900));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.MOB_EFFECT, id, effect);
        return BuiltInRegistries.MOB_EFFECT.get(id).orElseThrow();
    }

    private MobEffects() {}
}
