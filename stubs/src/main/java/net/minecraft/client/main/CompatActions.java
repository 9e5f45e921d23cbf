// Plain stand-in of the game with other mods' content, for running the mod here: the launcher's spawn,
// kill, corpse and pack actions, the stand-ins of those mods joined to the game, and what status
// shows of mobs, corpses, bodies and the respawn recap.
package net.minecraft.client.main;

import corpse.CorpseEntity;
import dev.hollowdweller.HollowDweller;
import dev.hollowdweller.entity.VictimSeatEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.dialingspoon.respawnrecap.client.RecapController;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class CompatActions {
    static void register() {
        // The other mods' stand-ins are installed: their entity types, items and effects register.
        HollowDweller.register();
        tacz.Bullet.register();
        CorpseEntity.TYPE.id();
        ClientTickEvents.END_CLIENT_TICK.register(mc -> RecapController.onClientTick(mc));
        Main.SYNC.add(CompatActions::mirror);
        // With the corpse mod installed for the run, a player who dies leaves its corpse (found
        // here as the server's death reaches the client, before the client's copy dies too).
        if (installed("corpse")) Main.SYNC.add((from, to) -> {
            if (from instanceof ServerPlayer p && p.isDeadOrDying() && to instanceof LivingEntity c && !c.isDeadOrDying())
                CorpseEntity.onDeath(p);
        });

        // spawn TYPE X Y Z [KIND [PLAYER]]: a mob (or a hollowdweller seat of KIND, which PLAYER,
        // default me, then rides) on the server, facing south.
        Main.ACTIONS.put("spawn", args -> {
            Entity entity = type(args[0]).create(Main.level, EntitySpawnReason.COMMAND);
            entity.snapTo(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), 0, 0);
            Main.level.addFreshEntity(entity);
            if (entity instanceof VictimSeatEntity seat) {
                seat.kind = VictimSeatEntity.Kind.valueOf(args.length > 4 ? args[4].toUpperCase(Locale.ROOT) : "NOOSE");
                ServerPlayer rider = DeathActions.player(args.length > 5 ? args[5] : "me");
                rider.snapTo(seat.getX(), seat.getY() - rider.getBbHeight(), seat.getZ(), 0, 0);
                rider.startRiding(seat, true, false);
            }
            System.out.printf(Locale.ROOT, "spawned %s at %.2f %.2f %.2f%n", entity.getType().id(), entity.getX(), entity.getY(), entity.getZ());
        });
        // kill MOB DAMAGE_TYPE [ATTACKER] [ITEM]: the newest living MOB takes lethal damage; the
        // attacker (me, other, or an entity type spawned beside the mob) holds ITEM.
        Main.ACTIONS.put("kill", args -> {
            EntityType<?> type = type(args[0]);
            LivingEntity victim = null;
            for (Entity e : Main.level.getEntities(null, EVERYWHERE, e -> e.getType() == type))
                if (e instanceof LivingEntity living && !living.isDeadOrDying()) victim = living;
            if (victim == null) throw new IllegalArgumentException("no living " + type.id());
            Entity attacker = args.length > 2 ? attacker(args[2], victim) : null;
            if (args.length > 3 && attacker instanceof LivingEntity holder) {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(args[3]));
                if (item == null) throw new IllegalArgumentException("no item " + args[3]);
                holder.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
            }
            damageType(args[1]);
            victim.hurtServer(Main.level, DeathActions.source(args[1], attacker, victim), Float.MAX_VALUE);
        });
        // die takes a modded damage type as well.
        Main.Action die = Main.ACTIONS.get("die");
        Main.ACTIONS.put("die", args -> {
            if (args.length > 1) damageType(args[1]);
            die.run(args);
        });
        // corpse PLAYER [hollowdweller [VARIANT]]: the corpse mod's entity for the dead player, where
        // the player died.
        Main.ACTIONS.put("corpse", args -> {
            ServerPlayer player = DeathActions.player(args[0]);
            Entity corpse;
            if (args.length > 1 && args[1].equals("hollowdweller")) {
                var hollow = HollowDweller.CORPSE.create(Main.level, EntitySpawnReason.COMMAND);
                hollow.owner = player.getUUID();
                if (args.length > 2) hollow.variant = Integer.parseInt(args[2]);
                corpse = hollow;
            } else {
                CorpseEntity c = CorpseEntity.TYPE.create(Main.level, EntitySpawnReason.COMMAND);
                c.owner = player.getUUID();
                corpse = c;
            }
            corpse.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0);
            Main.level.addFreshEntity(corpse);
            System.out.printf(Locale.ROOT, "corpse %s of %s at %.2f %.2f %.2f%n", corpse.getType().id(),
                    player.getGameProfile().name(), corpse.getX(), corpse.getY(), corpse.getZ());
        });
        // pack DIR: a resource pack folder (with pack.mcmeta) goes on top of the others.
        Main.ACTIONS.put("pack", args -> {
            Path dir = Path.of(args[0]).toAbsolutePath();
            if (!Files.isRegularFile(dir.resolve("pack.mcmeta"))) throw new IllegalArgumentException("no pack.mcmeta in " + dir);
            PackResources pack = (type, id) -> {
                Path file = dir.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath());
                return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
            };
            // The pack joins the resource manager's list at once, with no resource reload, which
            // the game runs when the pack selection changes.
            Main.mc.getResourceManager().packs.add(pack);
            Main.mc.getResourcePackRepository().selected.add("file/" + dir.getFileName());
            System.out.println("resource pack file/" + dir.getFileName() + " selected");
        });
        Main.STATUS.add(CompatActions::status);
    }

    private static final net.minecraft.world.phys.AABB EVERYWHERE =
            new net.minecraft.world.phys.AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);

    private static EntityType<?> type(String name) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(name));
        if (type == null) throw new IllegalArgumentException("no entity type " + name);
        return type;
    }

    /** A modded damage type joins the world's registry, as its mod's data would add it. */
    private static void damageType(String name) {
        damageType(Main.level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE), name);
    }

    private static void damageType(Registry<DamageType> types, String name) {
        Identifier id = Identifier.parse(name);
        if (!id.getNamespace().equals("minecraft") && types.get(id).isEmpty())
            Registry.register(types, id, new DamageType(id.getNamespace() + "." + id.getPath()));
    }

    /** The damage types in the stand-in mods' data (Hollow Dweller's and the gun mods'), as the world loads them. */
    static void damageTypes(Registry<DamageType> types) {
        for (String name : List.of("hollowdweller:devoured", "hollowdweller:hanged", "tacz:bullet", "superbwarfare:gunfire_headshot"))
            damageType(types, name);
    }

    /**
     * Whether a stand-in mod that changes the game's own course (so far only {@code corpse}) is
     * installed for the run: -Dmirero.mods=corpse; the showcase's v13 act, made for a game with
     * the corpse mod, has it unless the property says otherwise.
     */
    static boolean installed(String mod) {
        boolean v13 = System.getProperty("mirero.showcase") != null && "v13".equals(System.getProperty("mirero.showcase.only"));
        return List.of(System.getProperty("mirero.mods", v13 ? "corpse" : "").split(",")).contains(mod);
    }

    /** A player by name, or a new entity of that type two blocks south of the victim, facing it. */
    private static Entity attacker(String name, LivingEntity victim) {
        if (name.equals("me") || name.equals("other")) return DeathActions.player(name);
        Entity entity = type(name).create(Main.level, EntitySpawnReason.COMMAND);
        boolean thing = !(entity instanceof LivingEntity);
        entity.snapTo(victim.getX(), victim.getY(), victim.getZ() - (thing ? 0.5 : 2), 0, 0);
        Main.level.addFreshEntity(entity);
        return entity;
    }

    /** What the clients see of the entities' state beyond place and health. */
    private static void mirror(Entity from, Entity to) {
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.yBodyRot = a.yBodyRot;
            b.yHeadRot = a.yHeadRot;
            b.setBaby(a.isBaby());
        }
        if (from instanceof CorpseEntity a && to instanceof CorpseEntity b) {
            b.owner = a.owner;
            b.skeleton = a.skeleton;
        }
        if (from instanceof dev.hollowdweller.entity.CorpseEntity a && to instanceof dev.hollowdweller.entity.CorpseEntity b) {
            b.owner = a.owner;
            b.variant = a.variant;
            b.decoy = a.decoy;
        }
        if (from instanceof VictimSeatEntity a && to instanceof VictimSeatEntity b) b.kind = a.kind;
        Entity seat = Main.onClient(from.getVehicle());
        if (seat != to.getVehicle()) {
            if (seat == null) to.stopRiding();
            else to.startRiding(seat, true, false);
        }
    }

    /** Mobs, corpses and seats the client has, the bodies' make-up, and the respawn recap. */
    private static void status() {
        for (Entity e : Main.mc.level.entitiesForRendering()) {
            if (e.isRemoved() || e instanceof Player) continue;
            String state = e instanceof LivingEntity l
                    ? String.format(Locale.ROOT, ", health %.1f, death time %d", l.getHealth(), l.deathTime) : "";
            String owner = e instanceof CorpseEntity c ? ", owner " + c.owner : e instanceof dev.hollowdweller.entity.CorpseEntity h ? ", owner " + h.owner : "";
            String kind = e instanceof VictimSeatEntity s ? ", kind " + s.kind + ", riders " + s.getPassengers().size() : "";
            System.out.printf(Locale.ROOT, "entity %s at %.2f %.2f %.2f%s%s%s, drawn %b%n", e.getType().id(), e.getX(), e.getY(), e.getZ(),
                    state, owner, kind, Main.mc.getEntityRenderDispatcher().shouldRender(e, 0, 0, 0));
        }
        try {
            for (Object body : DeathActions.bodies()) {
                Object linked = DeathActions.get(body, "linkedCorpse");
                StringBuilder pins = new StringBuilder();
                for (Object pin : (List<?>) DeathActions.get(body, "pins"))
                    pins.append(' ').append(DeathActions.call(pin, "chain").equals(true) ? "chain" : "rope");
                System.out.printf(Locale.ROOT, "body of %s: bones %b, pinned by%s, linked corpse %s%n",
                        DeathActions.owner(body), DeathActions.get(body, "bony"), pins.length() == 0 ? " nothing" : pins,
                        linked == null ? "none" : ((Entity) DeathActions.call(linked, "entity")).getType().id() + " (kept hidden "
                                + DeathActions.call(linked, "keepHidden") + ", usable " + DeathActions.call(linked, "usable") + ")");
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("bodies: " + e);
        }
        System.out.println("respawn recap: " + (RecapController.replaying ? "replaying" : "not replaying"));
    }

    private CompatActions() {}
}
