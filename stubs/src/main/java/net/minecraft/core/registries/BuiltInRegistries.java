// Plain stand-in of Minecraft's BuiltInRegistries for running the mod here.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);

    static {
        // The entries register themselves when their holder classes load; load them now (last, after the fields are set).
        for (String c : new String[]{"net.minecraft.world.entity.EntityTypes", "net.minecraft.world.item.Items", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.item.PrimedTnt", "net.minecraft.world.entity.projectile.arrow.Arrow"}) {
            try { Class.forName(c, true, BuiltInRegistries.class.getClassLoader()); } catch (ClassNotFoundException ignored) { }
        }
    }

    private BuiltInRegistries() {}
}
