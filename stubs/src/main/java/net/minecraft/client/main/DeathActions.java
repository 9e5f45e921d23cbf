// Plain stand-in of the game's ways to die, for running the mod here: the launcher's die, totem,
// respawn, save and reload actions, and what status shows of bodies and advancements.
package net.minecraft.client.main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

final class DeathActions {
    static void register() {
        // die PLAYER DAMAGE_TYPE [ATTACKER] [FALL_BLOCKS]: the attacker is a player or a mob (or
        // a thing such as tnt) spawned beside the victim.
        Main.ACTIONS.put("die", args -> {
            ServerPlayer victim = player(args[0]);
            Entity attacker = null;
            for (int i = 2; i < args.length; i++) {
                if (args[i].matches("[0-9.]+")) {
                    // The fall ends at the speed it reached (gravity 0.08, drag 0.98 a tick): the last tick's drop.
                    victim.fallDistance = Double.parseDouble(args[i]);
                    double v = 0;
                    for (double d = 0; d < victim.fallDistance; d -= v) v = (v - 0.08) * 0.98;
                    victim.yo = victim.getY() - v;
                }
                else attacker = attacker(args[i], victim);
            }
            victim.hurtServer(Main.level, source(args[1], attacker, victim), Float.MAX_VALUE);
        });
        Main.ACTIONS.put("totem", args -> {
            ServerPlayer player = player(args[0]);
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
            player.hurtServer(Main.level, source("generic", null, player), Float.MAX_VALUE);
        });
        // The same ServerPlayer object is healed and moved back in place, unlike the game, whose
        // respawn replaces the player with a new ServerPlayer; anything tied to this object
        // therefore outlives the death.
        Main.ACTIONS.put("respawn", args -> {
            ServerPlayer player = player(args.length > 0 ? args[0] : "me");
            player.setHealth(player.getMaxHealth());
            player.fallDistance = 0;
            player.setRemainingFireTicks(0);
            player.snapTo(player == Main.me ? 0 : 3, Main.FLOOR, 0, 0, 0);
            if (player == Main.me) Main.mc.gui.setScreen(null);
        });
        Main.ACTIONS.put("save", args -> Main.level.getDataStorage().saveAll());
        // Saves and lets the world's data be read back from disk, as on the next start.
        Main.ACTIONS.put("reload", args -> {
            Main.level.getDataStorage().saveAll();
            Main.level.getDataStorage().cache.clear();
        });
        Main.STATUS.add(DeathActions::status);
    }

    static ServerPlayer player(String name) {
        return switch (name) {
            case "me" -> Main.me;
            case "other" -> Main.other;
            default -> throw new IllegalArgumentException("no player " + name + " (me or other)");
        };
    }

    /** A player by name, or a new entity of that type two blocks in front of the victim. */
    private static Entity attacker(String name, ServerPlayer victim) {
        if (name.equals("me") || name.equals("other")) return player(name);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(name));
        if (type == null) throw new IllegalArgumentException("no entity type " + name);
        Entity entity = type.create(Main.level, EntitySpawnReason.COMMAND);
        boolean thing = !(entity instanceof LivingEntity);
        entity.snapTo(victim.getX() + (thing ? 0.5 : 2), victim.getY(), victim.getZ(), 90, 0);
        Main.level.addFreshEntity(entity);
        return entity;
    }

    /** The damage; arrows and tridents fly in from the attacker, other things hit directly. */
    static DamageSource source(String typeName, Entity attacker, LivingEntity victim) {
        var type = Main.level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse(typeName)));
        Entity direct = attacker;
        if (attacker != null && !(attacker instanceof LivingEntity)) return new DamageSource(type, attacker, null);
        if (typeName.equals("arrow") || typeName.equals("trident")) {
            Vec3 from = attacker != null ? attacker.getEyePosition() : victim.getEyePosition().add(4, 0, 0);
            direct = typeName.equals("arrow")
                    ? new Arrow(Main.level, from.x, from.y, from.z, new ItemStack(Items.ARROW), ItemStack.EMPTY)
                    : net.minecraft.world.entity.EntityTypes.TRIDENT.create(Main.level, EntitySpawnReason.COMMAND);
            Vec3 target = victim.position().add(0, 1.2, 0);
            direct.snapTo(target.x + (from.x - target.x) * 0.1, target.y, target.z + (from.z - target.z) * 0.1, 0, 0);
            direct.setDeltaMovement(target.subtract(from).normalize().scale(2.5));
            Main.level.addFreshEntity(direct);
            if (typeName.equals("arrow")) victim.setArrowCount(victim.getArrowCount() + 1);
        }
        return new DamageSource(type, direct, attacker);
    }

    /** The client's bodies (owner, cause, age, centre) and each player's advancements. */
    private static void status() {
        try {
            for (Object body : bodies()) {
                Object cause = get(body, "cause");
                Vec3 c = centre(body);
                System.out.printf(Locale.ROOT, "body of %s: %s/%s, age %d, centre %.2f %.2f %.2f%n",
                        owner(body), call(cause, "kind"), call(cause, "wound"), get(body, "age"), c.x, c.y, c.z);
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("bodies: " + e);
        }
        for (ServerPlayer player : Main.server.getPlayerList().getPlayers()) {
            StringBuilder done = new StringBuilder();
            player.getAdvancements().progress().forEach((a, p) -> { if (p.isDone()) done.append(' ').append(a.id()); });
            System.out.println("advancements of " + player.getGameProfile().name() + ":" + done);
        }
    }

    // The launcher is built before the mod, so it reads the mod's client state by reflection.

    /** The client's bodies: RagdollManager's live list. */
    static List<?> bodies() throws ReflectiveOperationException {
        return (List<?>) get(Class.forName("dev.mirero.client.RagdollManager"), "BODIES");
    }

    static String owner(Object body) throws ReflectiveOperationException {
        return ((Entity) get(body, "owner")).getName().getString();
    }

    static Vec3 centre(Object body) throws ReflectiveOperationException {
        Method center = body.getClass().getDeclaredMethod("center", float.class);
        center.setAccessible(true);
        return (Vec3) center.invoke(body, 1.0F);
    }

    /** A field of the object (or, given a class, a static field), read past its access. */
    static Object get(Object target, String name) throws ReflectiveOperationException {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target instanceof Class<?> ? null : target);
    }

    /** The result of the object's method without arguments, called past its access. */
    static Object call(Object target, String method) throws ReflectiveOperationException {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private DeathActions() {}
}
