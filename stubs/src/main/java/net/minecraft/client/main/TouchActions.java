// Plain stand-in of the game's attack, use, sneak and walk keys, its crosshair pick, the local
// player's moves sent to the server and explosions sent to the clients, for running the mod here:
// the launcher's look, attack, use, sneak, move and explode actions, and what status shows of bodies.
package net.minecraft.client.main;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class TouchActions {
    /** How far a player reaches entities. */
    private static final double ENTITY_REACH = 3.0;
    private static int explosionsSent;

    static void register() {
        Main.ACTIONS.put("look", args -> {
            LocalPlayer p = Main.mc.player;
            Vec3 d = new Vec3(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2])).subtract(p.getEyePosition());
            float yRot = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
            float xRot = (float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.horizontalDistanceSqr())));
            for (Entity e : new Entity[] {p, Main.me}) {
                e.setYRot(yRot);
                e.setXRot(xRot);
                e.yRotO = yRot;
                e.xRotO = xRot;
            }
            pick();
            System.out.println("crosshair on " + describe(Main.mc.hitResult));
        });
        Main.ACTIONS.put("attack", args -> {
            pick();
            int attacks = Main.mc.gameMode.attacks.size(), swings = Main.mc.player.swings.size();
            Main.mc.startAttack();
            System.out.println("attack on " + describe(Main.mc.hitResult) + ": " + (Main.mc.gameMode.attacks.size() > attacks
                    ? "the game attacked it" : "no vanilla attack") + ", arm swung " + (Main.mc.player.swings.size() - swings) + "x");
        });
        Main.ACTIONS.put("use", args -> {
            pick();
            int uses = Main.mc.gameMode.interactions.size(), swings = Main.mc.player.swings.size();
            Main.mc.startUseItem();
            System.out.println("use on " + describe(Main.mc.hitResult) + ": " + (Main.mc.gameMode.interactions.size() > uses
                    ? "the game interacted with " + Main.mc.gameMode.interactions.get(uses).target().getName().getString()
                    : "no vanilla use") + ", arm swung " + (Main.mc.player.swings.size() - swings) + "x");
        });
        Main.ACTIONS.put("sneak", args -> {
            boolean on = args[0].equalsIgnoreCase("on");
            Main.mc.player.input.keyPresses = new Input(false, false, false, false, false, on, false);
            Main.me.setShiftKeyDown(on);
        });
        // move DX DZ: walks that far, tick by tick, until there or 400 ticks have passed.
        Main.ACTIONS.put("move", args -> {
            LocalPlayer p = Main.mc.player;
            p.walkTo = p.position().add(Double.parseDouble(args[0]), 0, Double.parseDouble(args[1]));
            int ticks = 0;
            while (p.walkTo != null && ticks < 400 && Main.mc.isRunning()) {
                Main.tick();
                ticks++;
            }
            p.walkTo = null;
            System.out.printf(Locale.ROOT, "walked to %.2f %.2f in %d ticks%n", p.getX(), p.getZ(), ticks);
        });
        Main.ACTIONS.put("explode", args -> Main.level.explode(null, Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                Double.parseDouble(args[2]), Float.parseFloat(args[3]), Level.ExplosionInteraction.NONE));
        Main.STATUS.add(TouchActions::status);
    }

    /** The crosshair: the nearest living entity within reach along the view, else the block it meets. */
    static void pick() {
        LocalPlayer p = Main.mc.player;
        Vec3 eye = p.getEyePosition(), look = p.getViewVector(1.0F);
        HitResult hit = Main.mc.level.clip(new ClipContext(eye, eye.add(look.scale(p.blockInteractionRange())),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, p));
        double best = hit.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : hit.getLocation().distanceToSqr(eye);
        // Entity reach is fixed at 3 blocks, unlike Minecraft, which reads the player's entity
        // interaction range attribute, so changes to that attribute have no effect on this pick.
        Vec3 end = eye.add(look.scale(ENTITY_REACH));
        AABB along = new AABB(eye.x, eye.y, eye.z, end.x, end.y, end.z).inflate(1);
        for (Entity e : Main.mc.level.getEntities(p, along, e -> e.isPickable() && e.isAlive() && !e.isSpectator())) {
            Vec3 at = e.getBoundingBox().clip(eye, end).orElse(null);
            if (at != null && at.distanceToSqr(eye) < best) {
                best = at.distanceToSqr(eye);
                hit = new EntityHitResult(e);
            }
        }
        Main.mc.hitResult = hit;
    }

    private static String describe(HitResult hit) {
        if (hit == null) return "nothing";
        if (hit instanceof EntityHitResult e) return e.getEntity().getName().getString();
        Vec3 at = hit.getLocation();
        return String.format(Locale.ROOT, "%s at %.2f %.2f %.2f", hit.getType().name().toLowerCase(Locale.ROOT), at.x, at.y, at.z);
    }

    /** The local player's own moves reach the server, as the game's move packets carry them. */
    static void sendPosition() {
        LocalPlayer p = Main.mc.player;
        if (p.getX() != p.xo || p.getY() != p.yo || p.getZ() != p.zo) {
            Main.me.setPos(p.getX(), p.getY(), p.getZ());
            Main.me.setDeltaMovement(p.getDeltaMovement());
        }
    }

    /** The server's new explosions are sent to both players' clients. */
    static void sendExplosions() {
        if (explosionsSent > Main.level.explosions.size()) explosionsSent = 0;
        for (; explosionsSent < Main.level.explosions.size(); explosionsSent++) {
            Level.Explosion e = Main.level.explosions.get(explosionsSent);
            ClientboundExplodePacket packet = new ClientboundExplodePacket(new Vec3(e.x(), e.y(), e.z()), e.power());
            Main.mc.getConnection().handleExplosion(packet);
            Main.otherReceived.add(packet);
        }
    }

    /** Each body's carrier (its centre is in the death status), the blood, and what of nudges and carries reached the other player. */
    private static void status() {
        try {
            for (Object body : DeathActions.bodies()) {
                Entity carrier = (Entity) DeathActions.get(body, "carrier");
                System.out.println("carrier of " + DeathActions.owner(body) + "'s body: " + (carrier == null ? "nobody" : carrier.getName().getString()));
            }
            Class<?> blood = Class.forName("dev.mirero.client.BloodSplatter");
            System.out.println("blood: " + ((List<?>) DeathActions.get(blood, "DROPS")).size() + " drops falling, "
                    + ((List<?>) DeathActions.get(blood, "STAINS")).size() + " stains");
        } catch (ReflectiveOperationException e) {
            System.out.println("bodies: " + e);
        }
        long nudges = Main.otherReceived.stream().filter(o -> o.getClass().getSimpleName().equals("NudgeMessage")).count();
        long carries = Main.otherReceived.stream().filter(o -> o.getClass().getSimpleName().equals("CarryMessage")).count();
        System.out.println("other's connection received " + nudges + " nudges, " + carries + " carries");
    }

    private TouchActions() {}
}
