package dev.mirero.client;

import java.util.Locale;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Firearm recognition for modded guns, judged from the damage type's path, the
 * projectile's entity type and the attacker's held item, matched against word lists
 * and known gun-mod namespaces.
 */
public final class Guns {
    /**
     * Namespaces whose items and projectiles count as guns.
     */
    private static final Set<String> GUN_MODS = Set.of(
            "tacz", "tac", "cgm", "scguns", "jeg", "pointblank", "superbwarfare",
            "gunswithoutroses", "mwc", "vics_modern_warfare", "ballistix", "guns",
            "lrtactical","musketmod", "createarmorpiercing", "simplegunmod", "gunsmod", "hamster_guns", "modern_warfare", "firearms");

    private static final String[] BULLET_WORDS = {"bullet", "gunfire", "gunshot", "firearm",
            "revolver", "rifle", "pistol", "shotgun", "buckshot", "pellet",
            "sniper", "railgun", "ballistic", "headshot", "musket", "gun"};

    /**
     * Matched as substrings, so "explo" covers both explosion and explosive.
     */
    private static final String[] EXPLOSIVE_WORDS = {"explo", "boom", "grenade", "rocket",
            "missile", "mine", "shell", "blast", "cannon", "mortar", "rpg", "bomb",
            "artillery", "launcher"};

    private static final String[] SHOTGUN_WORDS = {"shotgun", "buckshot", "pellet",
            "grapeshot", "shrapnel", "m870", "spas", "aa12", "db_short", "db_long",
            "m1014", "saiga", "ks23", "ithaca", "super90", "nova", "mossberg", "sawed",
            "double_barrel", "doublebarrel", "boomstick", "trench", "striker", "r870",
            "m590", "ksg", "blunderbuss"};

    private static final String[] SNIPER_WORDS = {"sniper", "railgun", "awp", "m107", "m95",
            "barrett", "m700", "m24", "kar98", "mosin", "springfield", "svd", "l96",
            "intervention", "anti_material", "antimaterial", "m200", "ai_awm", "awm", "m40", "scout", "remington", "trg", "cheytac", "ntw",
            "musket", "hunting_rifle", "marksman", "dmr"};

    /** Was this hit a gunshot (not an explosion, melee or vanilla projectile)? */
    public static boolean isGun(DamageSource source, LivingEntity victim) {
        // Explosions are never gunshots.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) return false;
        // Null for vanilla damage types, so the word checks judge only modded ones.
        String name = typePath(source);
        if (name != null) {
            // A modded damage type: explosive words win over bullet words.
            if (has(name, EXPLOSIVE_WORDS)) return false;
            if (has(name, BULLET_WORDS)) return true;
        }
        // A non-living modded projectile: a bullet by name or by a gun mod's namespace.
        Entity direct = source.getDirectEntity();
        Entity attacker = source.getEntity();
        // Only a separate, non-living projectile qualifies. A direct hit has direct == attacker.
        if (direct != null && direct != attacker && !(direct instanceof LivingEntity)) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType());
            // Vanilla projectiles fall through to the held-item check, which then returns false
            // for them.
            if (id != null && !"minecraft".equals(id.getNamespace())) {
                String path = id.getPath();
                if (has(path, EXPLOSIVE_WORDS)) return false;
                // Any modded projectile is decided here, and the held-item check is never reached.
                return path.contains("bullet") || GUN_MODS.contains(id.getNamespace());
            }
        }
        // A direct hit from a living attacker: judged by the gun in its main hand.
        if (attacker instanceof LivingEntity shooter) {
            if (direct != null && direct != attacker) return false; // other projectiles: never
            ItemStack held = shooter.getMainHandItem();
            Identifier heldId = BuiltInRegistries.ITEM.getKey(held.getItem());
            // && binds tighter than ||. Either a gun-mod item that is not explosive, knife or
            // ammo, or any item with a GunId.
            boolean heldIsGun = heldId != null && GUN_MODS.contains(heldId.getNamespace())
                    && !has(heldId.getPath(), EXPLOSIVE_WORDS) && !heldId.getPath().contains("knife")
                    && !heldId.getPath().contains("ammo")
                    || !gunId(held).isEmpty();
            if (!heldIsGun) return false;
            // A held gun counts with a modded damage type, or beyond melee reach.
            return name != null || victim != null && shooter.distanceTo(victim) > 4;
        }
        return false;
    }

    /**
     * Is this an explosion from a gun? The damage type's path must name an explosive,
     * and its namespace be a gun mod's or its path also name a bullet or a projectile.
     */
    public static boolean isGunExplosive(DamageSource source) {
        String name = typePath(source);
        if (name == null || !has(name, EXPLOSIVE_WORDS)) return false;
        // An unregistered type gets an empty namespace, which never matches GUN_MODS.
        String ns = source.typeHolder().unwrapKey().map(k -> k.identifier().getNamespace()).orElse("");
        return GUN_MODS.contains(ns) || has(name, BULLET_WORDS) || name.contains("projectile");
    }

    /**
     * A lower-cased string of the damage type, the projectile's type, the held item and
     * its gun id, for matching against the word lists.
     */
    static String gunName(DamageSource source, Entity attacker) {
        StringBuilder name = new StringBuilder();
        String type = typePath(source);
        if (type != null) name.append(type).append(' ');
        Entity direct = source.getDirectEntity();
        if (direct != null && direct != attacker) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType());
            // An Identifier appends as namespace:path.
            name.append(id).append(' ');
        }
        if (attacker instanceof LivingEntity shooter) {
            ItemStack held = shooter.getMainHandItem();
            name.append(BuiltInRegistries.ITEM.getKey(held.getItem())).append(' ');
            // An empty gun id adds only a space.
            name.append(gunId(held)).append(' ');
        }
        // The word lists are lowercase, so matching ignores case.
        return name.toString().toLowerCase(Locale.ROOT);
    }

    /** Does the gun name read as a shotgun? */
    static boolean isShotgun(String gun) {
        return has(gun, SHOTGUN_WORDS);
    }

    /** Does the gun name read as a sniper or long rifle? */
    static boolean isSniper(String gun) {
        return has(gun, SNIPER_WORDS);
    }

    /**
     * Was the victim hit in the head? A modded damage type naming "head" says so;
     * otherwise the hit point's height on the hitbox decides.
     */
    static boolean isHeadshot(LivingEntity victim, DamageSource source, Entity attacker, Entity direct) {
        String name = typePath(source);
        // Any modded type path containing "head" counts, with no hit point needed.
        if (name != null && name.contains("head")) return true;
        Vec3 hit = hitPoint(victim, attacker, direct);
        if (hit == null) return false;
        // The head starts at 80% of the hitbox height, 72% while crouching.
        double headFrom = victim.getBbHeight() * (victim.isCrouching() ? 0.72 : 0.8);
        return hit.y - victim.getY() >= headFrom;
    }

    /**
     * Where the hit met the victim's slightly grown hitbox: along the projectile's path,
     * at the projectile itself when it is close, or else along the attacker's line of
     * sight. Null when none of these meets the hitbox.
     */
    static Vec3 hitPoint(LivingEntity victim, Entity attacker, Entity direct) {
        // Grown by 0.15 on every side so grazing hits still land.
        AABB box = victim.getBoundingBox().inflate(0.15);
        if (direct != null && direct != attacker && direct != victim) {
            Vec3 at = direct.position();
            Vec3 v = direct.getDeltaMovement();
            // A nearly still projectile has no usable direction, so the ray is skipped.
            if (v.lengthSqr() > 1.0e-4) {
                Vec3 d = v.normalize();
                // A 24-block segment centred on the projectile meets the box whether it sits
                // before or past the victim.
                var hit = box.clip(at.subtract(d.scale(12)), at.add(d.scale(12)));
                if (hit.isPresent()) return hit.get();
            }
            // The projectile sits close to the body: take its position.
            if (box.inflate(0.6).contains(at)) return at;
        }
        if (attacker != null && attacker != victim) {
            // The attacker's line of sight.
            Vec3 eye = attacker.getEyePosition();
            Vec3 look = attacker.getViewVector(1);
            // 256 blocks of sight; null when the look misses the box.
            return box.clip(eye, eye.add(look.scale(256))).orElse(null);
        }
        return null;
    }

    private static String gunId(ItemStack stack) {
        // Some gun mods store the weapon's id in the item's custom data.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A missing tag or key yields empty, which callers treat as no gun.
        return data == null ? "" : data.copyTag().getStringOr("GunId", "");
    }

    /** The lower-cased damage type path, or null for vanilla damage types. */
    private static String typePath(DamageSource source) {
        return source.typeHolder().unwrapKey()
                .filter(k -> !"minecraft".equals(k.identifier().getNamespace()))
                .map(k -> k.identifier().getPath().toLowerCase(Locale.ROOT))
                .orElse(null);
    }

    private static boolean has(String text, String[] words) {
        for (String w : words) {
            // A model number does not run on into another digit: "m24" is not "m249".
            for (int i = text.indexOf(w); i >= 0; i = text.indexOf(w, i + 1)) {
                int end = i + w.length();
                if (end == text.length() || !Character.isDigit(text.charAt(end - 1)) || !Character.isDigit(text.charAt(end))) return true;
            }
        }
        return false;
    }

    private Guns() {}
}
