/*
 * Checks DeathCause.forDeath against damage sources built by hand. Each case spawns a fresh zombie
 * at (10, 0, 10) and builds a source from a vanilla damage type, an item in another player's hand,
 * a projectile, falling TNT or a mob. The entities are created and placed but never added to the
 * level here, so each call starts from a clean victim. assertAll runs every case even when one
 * fails, so a single run shows all the branches that went wrong. Cases with a comment cover damage
 * types that sit in two vanilla tags; they check that the more specific branch still wins.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.client.DeathCause.Kind;
import dev.mirero.client.DeathCause.Wound;

import java.nio.file.Path;
import java.util.function.Function;

import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DeathCause classification: one case per branch family a job rests on. */
class DeathCauseTest {
    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    /**
     * Looks up a vanilla damage type by its path. It throws when the registry has no such type.
     */
    private static Holder<DamageType> type(String path) {
        return Main.level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .get(Identifier.withDefaultNamespace(path)).orElseThrow();
    }

    /**
     * Creates the entity and moves it to the point with zero yaw and pitch. It is not added to the
     * level.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(Main.level, EntitySpawnReason.COMMAND);
        entity.snapTo(x, y, z, 0, 0);
        return entity;
    }

    /** Classifies the death of a zombie at (10, 0, 10), set up by {@code setup}, by the source it builds. */
    private static DeathCause death(Function<LivingEntity, DamageSource> setup) {
        LivingEntity victim = spawn(EntityTypes.ZOMBIE, 10, 0, 10);
        return DeathCause.forDeath(victim, setup.apply(victim));
    }

    private static DeathCause by(String path) {
        return death(v -> new DamageSource(type(path)));
    }

    private static DeathCause hitWith(ItemStack weapon) {
        // The weapon stays in the other player's main hand after the call, until the next call
        // replaces it.
        Main.other.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        return death(v -> Main.other.damageSources().playerAttack(Main.other));
    }

    private static DeathCause tntAt(double dx) {
        // Puts the TNT dx blocks along x from the victim. At 0.2 it counts as underfoot, and at 4
        // it is a blast from the side.
        return death(v -> {
            PrimedTnt tnt = new PrimedTnt(Main.level, v.getX() + dx, v.getY(), v.getZ(), null);
            return new DamageSource(type("explosion"), tnt, null);
        });
    }

    private static void is(Kind kind, Wound wound, DeathCause cause) {
        // Kind and wound are compared as one string, so a failure shows both of them at once.
        assertEquals(kind + "/" + wound, cause.kind() + "/" + cause.wound());
    }

    @Test
    void classifiesEachBranchFamily() {
        ServerLevel level = Main.level;
        // Made once and used as the shooter of the arrow case.
        LivingEntity skeleton = spawn(EntityTypes.SKELETON, 16, 0, 10);
        assertAll(
                () -> is(Kind.MELEE, Wound.SLASH, hitWith(new ItemStack(Items.IRON_SWORD))),
                () -> is(Kind.MELEE, Wound.CHOP, hitWith(new ItemStack(Items.IRON_AXE))),
                () -> is(Kind.PROJECTILE, Wound.PUNCTURE, death(v -> {
                    Arrow arrow = new Arrow(level, 15, 1, 10, new ItemStack(Items.ARROW), null);
                    // The arrow starts five blocks east of the victim and moves west, toward it.
                    arrow.setDeltaMovement(-2, 0, 0);
                    return new DamageSource(type("arrow"), arrow, skeleton);
                })),
                () -> is(Kind.PROJECTILE, Wound.STAB, death(v -> {
                    Entity trident = spawn(EntityTypes.TRIDENT, 14, 1, 10);
                    trident.setDeltaMovement(-2, 0, 0);
                    return new DamageSource(type("trident"), trident, spawn(EntityTypes.DROWNED, 16, 0, 10));
                })),
                () -> is(Kind.FIRE, Wound.NONE, by("in_fire")),
                () -> assertTrue(by("in_fire").onFire()),
                () -> is(Kind.FALL, Wound.FALL, by("fall")),
                () -> is(Kind.FALL, Wound.SHATTERED, death(v -> {
                    // A fall of 45 blocks turns the plain FALL wound into SHATTERED.
                    v.fallDistance = 45;
                    return v.damageSources().fall();
                })),
                // Vanilla's is_fall tag holds stalagmite: its own branch must still win.
                () -> is(Kind.FALL, Wound.STAB, by("stalagmite")),
                () -> assertTrue(tntAt(0.2).underfoot() && tntAt(0.2).lift() > 0.8),
                () -> is(Kind.EXPLOSION, Wound.BLAST, tntAt(4)),
                () -> assertTrue(tntAt(4).lift() < 0.6),
                () -> is(Kind.VOID, Wound.NONE, by("fell_out_of_world")),
                () -> is(Kind.DROWN, Wound.NONE, by("drown")),
                () -> is(Kind.FREEZE, Wound.FROST, by("freeze")),
                () -> is(Kind.FREEZE, Wound.ICED, death(v -> {
                    // The same freeze damage gives ICED instead of FROST when the victim is in
                    // powder snow.
                    v.isInPowderSnow = true;
                    return new DamageSource(type("freeze"));
                })),
                () -> is(Kind.LIGHTNING, Wound.LICHTENBERG, by("lightning_bolt")),
                () -> is(Kind.MAGIC, Wound.VEINS, by("magic")),
                () -> is(Kind.WITHER, Wound.VEINS, by("wither")),
                // Vanilla's is_projectile tag holds wither_skull: the wither branch must still win.
                () -> is(Kind.WITHER, Wound.VEINS, death(v -> new DamageSource(type("wither_skull"),
                        null, spawn(EntityTypes.WITHER, 18, 0, 10)))));
    }
}
