/*
 * Reads state from optional mods without linking against them: status effects are looked up by
 * registry id, and seat, corpse and owner data come from calling no-argument getters by name
 * through reflection. call caches each class and method lookup in METHODS, including failed ones,
 * and returns null on any failure. Callers read null as "not present" or "unknown", so a missing
 * mod only yields empty results.
 */
package dev.mirero.client;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Optional integrations with other mods, reached through registry ids and reflection so
 * those mods need not be dependencies.
 */
final class ModCompat {

    /** HollowDweller namespace. */
    static final String HOLLOW = "hollowdweller";
    private static final Identifier HOLLOW_CORPSE = Identifier.fromNamespaceAndPath(HOLLOW, "corpse");
    private static final Identifier HOLLOW_SEAT = Identifier.fromNamespaceAndPath(HOLLOW, "seat");

    /** The Corpse mod's corpse entity. */
    private static final Identifier CORPSE_MOD = Identifier.fromNamespaceAndPath("corpse", "corpse");

    static final int HEADLESS = 0, NO_RIGHT_ARM = 1, NO_LEFT_ARM = 2;

    /** HollowDweller limb loss effect paths, indexed by limb. */
    private static final String[] LOST_LIMB_EFFECTS = {
            "left_arm_lost", "right_arm_lost", "left_leg_lost", "right_leg_lost"};

    /**
     * Returns four flags in LOST_LIMB_EFFECTS order: left arm, right arm, left leg, right leg. A
     * flag is false when the effect is not registered.
     */
    static boolean[] missingLimbs(LivingEntity player) {
        boolean[] missing = new boolean[4];
        for (int l = 0; l < 4; l++) {
            missing[l] = hasEffect(player, HOLLOW, LOST_LIMB_EFFECTS[l]);
        }
        return missing;
    }

    static boolean wasBleeding(LivingEntity player) {
        return hasEffect(player, HOLLOW, "bleeding");
    }

    /**
     * If the effect id is not in the registry, as when HollowDweller is absent, the lookup is
     * empty and the result is false.
     */
    private static boolean hasEffect(LivingEntity player, String namespace, String path) {
        return BuiltInRegistries.MOB_EFFECT.get(Identifier.fromNamespaceAndPath(namespace, path))
                .map(player::hasEffect).orElse(false);
    }

    /** A player hanging from a HollowDweller seat: the seat's kind, position and yaw. */
    record Hang(String kind, Vec3 ceiling, float yaw) {}

    static Hang hangOf(LivingEntity player) {
        Entity seat = player.getVehicle();
        if (seat != null && HOLLOW_SEAT.equals(BuiltInRegistries.ENTITY_TYPE.getKey(seat.getType()))) {
            // a carried player is not hanging
            Object kind = call(seat, "getKind");
            // A null or non-enum kind, which is what call returns when the getter is missing or
            // throws, gives no hang, just as CARRIED does.
            if (kind instanceof Enum<?> e && !e.name().equals("CARRIED")) {
                return new Hang(e.name(), seat.position(), seat.getYRot());
            }
            return null;
        }
        return null; // not on a HollowDweller seat
    }

    /** A corpse entity from another mod that belongs to the given player. */
    record Corpse(Entity entity, int variant, boolean keepHidden, boolean usable) {
        Corpse(Entity entity, int variant, boolean keepHidden) {
            this(entity, variant, keepHidden, false);
        }
    }

    /**
     * Returns null for players, unregistered types, decoys, corpses owned by someone else, and
     * types that are not corpse-like.
     */
    static Corpse corpseOf(Entity entity, LivingEntity owner) {
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (type == null || entity instanceof Player) return null;
        if (HOLLOW_CORPSE.equals(type)) {
            if (Boolean.TRUE.equals(call(entity, "isDecoy"))
                    || !owner.getUUID().equals(ownerOf(entity))) return null;
            Object variant = call(entity, "getVariant");
            // The variant is -1 when getVariant is missing or does not return an Integer.
            return new Corpse(entity, variant instanceof Integer v ? v : -1, true);
        }
        if (CORPSE_MOD.equals(type)) {
            // Only the Corpse mod's corpses are built with usable set to true.
            return owner.getUUID().equals(ownerOf(entity))
                    ? new Corpse(entity, -1, true, true) : null;
        }
        // unknown mods: guess from the entity type's path
        String path = type.getPath();
        // Example: "grave_stone" and "zombie_body" match, while "somebody" does not, because
        // "_body" needs the underscore.
        boolean corpseLike = path.contains("corpse") || path.contains("grave")
                || path.contains("dead_body") || path.contains("deadbody")
                || path.equals("body") || path.endsWith("_body") || path.contains("tomb");
        if (!corpseLike) return null;
        UUID id = ownerOf(entity);
        // && binds tighter than ||, so a name match counts only when no owner id could be read.
        boolean mine = owner.getUUID().equals(id)
                || id == null && entity.hasCustomName()
                && entity.getCustomName().getString().equals(owner.getName().getString());
        // keepHidden is true when the entity cannot be picked.
        return mine ? new Corpse(entity, -1, !entity.isPickable()) : null;
    }

    static boolean isSkeleton(Entity entity) {
        return Boolean.TRUE.equals(call(entity, "isSkeleton"));
    }

    /**
     * Getter name differs between mods; if none yields an owner, the owner stays unknown.
     */
    private static final String[] OWNER_METHODS = {
            "getCorpseUUID", "getOwnerId", "getOwnerUUID", "getOwnerUuid",
            "getPlayerUUID", "getPlayerUuid", "getPlayerId", "getOwner",
            "getGameProfile", "getProfile", "getPlayerProfile"};

    /**
     * Tries the getters in order and returns the first UUID, or the first GameProfile with a
     * non-null id; an Optional is unwrapped before the checks.
     */
    private static UUID ownerOf(Entity entity) {
        for (String name : OWNER_METHODS) {
            Object value = call(entity, name);
            if (value instanceof Optional<?> optional) value = optional.orElse(null);
            if (value instanceof UUID uuid) return uuid;
            if (value instanceof GameProfile profile && profile.id() != null) return profile.id();
        }
        return null;
    }

    /**
     * Keyed by class name plus "#" plus method name; an empty Optional records a failed lookup so
     * it is not retried.
     */
    private static final Map<String, Optional<Method>> METHODS = new HashMap<>();

    /**
     * getMethod with no parameter types finds only public no-argument methods; any lookup or
     * invocation failure returns null.
     */
    private static Object call(Object target, String name) {
        String key = target.getClass().getName() + "#" + name;
        Optional<Method> method = METHODS.computeIfAbsent(key, k -> {
            try {
                return Optional.of(target.getClass().getMethod(name));
            } catch (NoSuchMethodException | SecurityException e) {
                return Optional.empty();
            }
        });
        if (method.isEmpty()) return null;
        try {
            return method.get().invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private ModCompat() {}
}
