// Plain stand-in of Minecraft's DamageTypeTags for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * Members are fixed in code here; in Minecraft data packs fill tags and can change them.
     */
    public static final TagKey<DamageType> IS_FALL = TagKey.of(Registries.DAMAGE_TYPE, "is_fall", "fall", "stalagmite", "ender_pearl");
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.of(Registries.DAMAGE_TYPE, "is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge", "spit");
    public static final TagKey<DamageType> IS_FIRE = TagKey.of(Registries.DAMAGE_TYPE, "is_fire",
            "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.of(Registries.DAMAGE_TYPE, "is_explosion",
            "fireworks", "explosion", "player_explosion", "bad_respawn_point", "wind_charge");
    public static final TagKey<DamageType> IS_LIGHTNING = TagKey.of(Registries.DAMAGE_TYPE, "is_lightning", "lightning_bolt");
    public static final TagKey<DamageType> IS_DROWNING = TagKey.of(Registries.DAMAGE_TYPE, "is_drowning", "drown");
    public static final TagKey<DamageType> IS_FREEZING = TagKey.of(Registries.DAMAGE_TYPE, "is_freezing", "freeze");

    private DamageTypeTags() {}
}
