/*
 * Tracks every ragdoll body on the client, both dead players' and dead mobs', in one shared list,
 * and drives their life cycle from the client tick. A player's body is guessed locally or built
 * from a server description, and a mob's body is raised when the mob is seen dying. Each tick,
 * every body is aged, linked to another mod's corpse entity, decayed once it expires, and removed
 * once it is gone; limits, contact pushes and carrying are then applied. Player input (attack,
 * use), explosions and network messages are routed here and matched to a body by owner UUID and
 * seed. Rendering bakes the shared models on first use and draws each body with its overlays.
 */
package dev.mirero.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;
import dev.mirero.platform.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.slf4j.Logger;

/**
 * Keeps track of the ragdoll bodies of dead players and mobs on the client.
 * Bodies are either predicted locally or, when the server sends deaths (see
 * {@link ClientNet}), raised from the server's description, which replaces
 * any locally predicted body.
 */
public final class RagdollManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Every live body in creation order, oldest first; the limit and expiry code relies on this
     * order. A body leaves the list only through removeBody, spawnFromServer, the removal pass of
     * onClientTick, or clear, and each of these releases its effects.
     */
    private static final List<Ragdoll> BODIES = new ArrayList<>();

    /** The most recent body of each player, by player UUID. */
    private static final Map<UUID, Ragdoll> CURRENT = new HashMap<>();

    /**
     * The level seen on the previous tick; when it differs, every body is cleared, so no body
     * outlives its level.
     */
    private static ClientLevel lastLevel;

    /** Models are baked lazily on first render. */
    private static PlayerModel wideModel;
    /**
     * Baked together with wideModel in onRenderLevel, so one null check on wideModel covers all
     * seven models.
     */
    private static PlayerModel slimModel;
    /** Thin-limbed model for bodies reduced to bones. */
    private static PlayerModel boneModel;
    /** Zombie-like mobs with mirrored limbs. */
    private static PlayerModel mobModel;
    /** Drowned, whose left limbs use their own texture area. */
    private static PlayerModel drownedModel;
    /**
     * The drowned outer layer: the unmirrored mob mesh inflated by 0.25 so it sits just outside
     * the drownedModel cubes.
     */
    private static PlayerModel drownedOuter;
    /**
     * The stray overlay: the mirrored mob mesh inflated by 0.25 on a 64x32 texture, unlike the
     * 64x64 of the other mob models.
     */
    private static PlayerModel strayOuter;

    /** Ticks the local player counts as dead before the client itself sees the death. */
    private static int localDeathPending;

    /** The body standing in for a player, provided that player is dead. */
    static Ragdoll bodyOf(Player player) {
        // Gives null while the player counts as alive, so a body left in CURRENT after a respawn
        // no longer hides the player.
        return isDead(player) ? CURRENT.get(player.getUUID()) : null;
    }

    /**
     * Starts a 40-tick window in which the local player counts as dead before the client itself
     * sees the death, so the player is hidden as soon as the body appears.
     */
    static void markLocalDeath() {
        Player player = Minecraft.getInstance().player;
        // An already dying player needs no window, and starting one would keep isDead true after a
        // quick respawn.
        if (player != null && !player.isDeadOrDying())
            localDeathPending = 40;
    }

    /**
     * True for any dying player, and also for the local player while the pending window is open.
     */
    private static boolean isDead(Player player) {
        return player.isDeadOrDying()
                || localDeathPending > 0 && player == Minecraft.getInstance().player;
    }

    /**
     * Counts only a body whose owner is dead, because it goes through bodyOf.
     */
    public static boolean hasBody(Player player) {
        return bodyOf(player) != null;
    }

    /** Finds the player's current body, or creates one from the local guess. */
    static Ragdoll ensureBody(AbstractClientPlayer player) {
        // An existing body is reused; a new one is only built when ragdolls are enabled, so
        // callers may get null.
        Ragdoll body = CURRENT.get(player.getUUID());
        if (body == null && ClientConfig.ENABLED.get()) {
            // The second argument marks whether the body belongs to the local player.
            body = Ragdoll.fromPlayer(player, player == Minecraft.getInstance().player, DeathCause.of(player));
            CURRENT.put(player.getUUID(), body);
            BODIES.add(body);
        }
        return body;
    }

    /** Raises a body as described by the server, replacing any locally guessed one. */
    static void spawnFromServer(AbstractClientPlayer player, DeathSpec spec) {
        Minecraft mc = Minecraft.getInstance();
        boolean self = player == mc.player;
        // The local player's own body is raised whenever ragdolls are on; other players' bodies
        // also need OTHER_PLAYERS.
        if (!ClientConfig.ENABLED.get() || !(self || ClientConfig.OTHER_PLAYERS.get()))
            return;

        // The earlier body's effects are released only when BODIES still held it, which keeps
        // removal and release paired, as in removeBody.
        Ragdoll prior = CURRENT.remove(player.getUUID());
        if (prior != null && BODIES.remove(prior))
            prior.effects.release();

        // The spec carries the seed that later nudge and carry messages use to find this body.
        Ragdoll body = Ragdoll.fromSpec(player, spec);
        LOGGER.debug("[MireRo] death of {} from the server: {} / {}, seed {}",
                player.getGameProfile().name(), spec.cause().kind(), spec.cause().wound(), spec.seed());
        CURRENT.put(player.getUUID(), body);
        BODIES.add(body);
        // Starts the pending window for the local player's own body, so the player is hidden
        // before the local death arrives.
        if (self) markLocalDeath();
    }

    /**
     * Finds the body by seed and owner UUID and applies the impulse to the first match only; a
     * message for an unknown body is ignored.
     */
    static void applyNudge(UUID owner, long serial, Vec3 point, Vec3 impulse) {
        for (Ragdoll body : BODIES) {
            if (body.seed == serial && body.owner.getUUID().equals(owner)) {
                body.nudge(new Vector3d(point.x, point.y, point.z),
                        new Vector3d(impulse.x, impulse.y, impulse.z));
                return;
            }
        }
    }

    /**
     * Applies a carry request to the first body with that seed and owner, then stops, whether or
     * not anything changed.
     */
    static void applyCarry(UUID owner, long serial, UUID carrierId, boolean carrying) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Player carrier = mc.level.getPlayerByUUID(carrierId);
        for (Ragdoll body : BODIES) {
            // Only a body matching both serial and owner is handled; the others are skipped.
            if (body.seed != serial || !body.owner.getUUID().equals(owner)) continue;
            if (!carrying) {
                // Only the current carrier may drop the body.
                if (body.carrier == null || body.carrier.getUUID().equals(carrierId))
                    body.setCarrier(null);
            } else if (carrier != null && body.carrier == null && body.canBeCarried()) {
                // A carrier holds one body at a time.
                for (Ragdoll other : BODIES)
                    if (other.carrier == carrier) other.setCarrier(null);
                // Any earlier body of this carrier was released just above, so one carrier never
                // ends up holding two bodies.
                body.setCarrier(carrier);
            }
            // A pick-up is dropped without effect if the carrier is unknown to the level, the body
            // is already held, or it cannot be carried.
            return;
        }
    }

    /** The body the local player is carrying, if any. */
    static Ragdoll carriedByLocalPlayer() {
        // A linear scan, returning the first body whose carrier is the local player instance; null
        // when there is no local player.
        Player self = Minecraft.getInstance().player;
        for (Ragdoll body : BODIES)
            if (self != null && body.carrier == self) return body;
        return null;
    }

    /** Picks up or drops a body, through the server when it sends deaths. */
    private static void sendCarry(Ragdoll body, boolean carrying) {
        // Expects a local player: every caller checks mc.player before calling.
        Player self = Minecraft.getInstance().player;
        CarryMessage msg = new CarryMessage(body.owner.getUUID(), body.seed, self.getUUID(), carrying);
        // With server deaths the server decides; otherwise the same message is applied at once
        // through applyCarry, so both paths share its rules.
        if (ClientNet.serverSendsDeaths())
            Platform.get().sendToServer(msg);
        else applyCarry(msg.owner(), msg.serial(), msg.carrier(), msg.carrying());
    }

    // ---- Mob bodies --------------------------------------------------------

    private static final Map<UUID, Ragdoll> MOB_BODIES = new HashMap<>();
    /**
     * The age cap for mob bodies, 2400 ticks, which is two minutes at 20 ticks per second; the
     * corpse setting can only shorten it.
     */
    private static final int MOB_BODY_TICKS = 2400;

    /**
     * Decides whether a dying mob gets a body: never players or babies, and nothing when mob
     * deaths or ragdolls are off.
     */
    public static boolean ragdollsMob(LivingEntity mob) {
        if (mob instanceof Player || mob.isBaby()
                || !ClientConfig.MOB_DEATHS.get() || !ClientConfig.ENABLED.get()) {
            return false;
        }

        // Skeleton types hang only on MOB_SKELETONS, zombie, husk and drowned only on MOB_ZOMBIES;
        // any other type gets false.
        var type = mob.getType();
        if (isSkeleton(mob)) return ClientConfig.MOB_SKELETONS.get();
        return ClientConfig.MOB_ZOMBIES.get()
                && (type == EntityTypes.ZOMBIE
                || type == EntityTypes.HUSK
                || type == EntityTypes.DROWNED);
    }

    /**
     * Stray and wither skeleton count as skeletons too, so they share the skeleton setting.
     */
    static boolean isSkeleton(LivingEntity mob) {
        var type = mob.getType();
        return type == EntityTypes.SKELETON
                || type == EntityTypes.STRAY
                || type == EntityTypes.WITHER_SKELETON;
    }

    /** Raises a body for every dying mob that does not have one yet. */
    private static void tickMobDeaths(ClientLevel level) {
        // Mob bodies are raised only here, once per mob UUID, so a mob that keeps dying over
        // several ticks gets a single body.
        if (!ClientConfig.MOB_DEATHS.get() || !ClientConfig.ENABLED.get()) return;

        for (Entity e : level.entitiesForRendering()) {
            if (!(e instanceof LivingEntity mob)) continue;
            if (!mob.isDeadOrDying() || MOB_BODIES.containsKey(mob.getUUID()) || !ragdollsMob(mob))
                continue;

            // Mob deaths send no seed, so one is derived from the UUID by XORing its two halves;
            // for example halves 0x5 and 0x3 give 0x6.
            long serial = mob.getUUID().getMostSignificantBits() ^ mob.getUUID().getLeastSignificantBits();
            // The mob's movement over the last tick becomes the body's starting impulse, so a mob
            // knocked back keeps moving as a ragdoll.
            var impulse = new Vec3(mob.getX() - mob.xo, mob.getY() - mob.yo, mob.getZ() - mob.zo);
            DeathSpec spec = DeathSpec.of(mob, DeathCause.of(mob), serial, impulse);
            Ragdoll body = Ragdoll.fromSpec(mob, spec);
            MOB_BODIES.put(mob.getUUID(), body);
            BODIES.add(body);
        }
    }

    /** Whether a mob is replaced by its body. */
    private static boolean hidesMob(Entity e) {
        // A mob is hidden only while its body is still in MOB_BODIES; the removal pass drops that
        // entry together with the body.
        return !MOB_BODIES.isEmpty()
                && e instanceof LivingEntity
                && !(e instanceof Player)
                && MOB_BODIES.containsKey(e.getUUID());
    }

    /**
     * Public form of hidesMob, for callers outside this class.
     */
    public static boolean hasMobBody(Entity entity) {
        return hidesMob(entity);
    }

    /**
     * Adds a body that is linked to no player or mob entry, so only age, decay and limits remove
     * it.
     */
    static void addLooseBody(Ragdoll body) {
        BODIES.add(body);
    }

    /**
     * Returns the manager's own list, not a copy, so callers must not change it while a tick
     * iterates it.
     */
    static List<Ragdoll> bodies() {
        return BODIES;
    }

    /**
     * Releases the body's effects only when it really was in the list.
     */
    static void removeBody(Ragdoll body) {
        if (BODIES.remove(body)) body.effects.release();
    }

    /**
     * The per-tick driver; state flows through these steps in order, and each later step sees the
     * bodies left by the removal pass.
     */
    public static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Switching levels, including to none, clears every body first, since bodies refer to
        // entities of the old level.
        if (level != lastLevel) {
            clear();
            lastLevel = level;
        }
        // Nothing ages while paused, which also freezes the pending death countdown.
        if (level == null || mc.isPaused()) return;

        // The pending local death ends once the player really dies, vanishes or the wait runs out.
        if (localDeathPending > 0 && (mc.player == null
                || mc.player.isDeadOrDying() || --localDeathPending == 0)) {
            // From 40, the pre-decrement in the condition reaches 0 on the 40th tick; a dead or
            // missing player ends the window at once, and short-circuiting skips the decrement.
            localDeathPending = 0;
        }

        // Read once per tick; when true, player bodies come only from spawnFromServer.
        boolean server = ClientNet.serverSendsDeaths();

        // Finds which players need a body, and forgets the body of a player who lives again.
        for (AbstractClientPlayer player : level.players()) {
            if (!isDead(player)) {
                Ragdoll body = CURRENT.get(player.getUUID());
                // Only the CURRENT link is dropped; the body stays in BODIES and goes on ageing
                // and decaying like any other body.
                if (body != null && body.age > 40) CURRENT.remove(player.getUUID()); // respawned in the meantime
                continue;
            }
            // Without server deaths the client guesses the body itself.
            if (!server && (player == mc.player || ClientConfig.OTHER_PLAYERS.get())) {
                ensureBody(player);
            }
        }

        // While the local player lives, DeathCamera is told every tick.
        if (mc.player != null && !isDead(mc.player)) {
            DeathCamera.onAlive();
        }

        // Mob deaths are raised before the removal pass, so a new body is ticked on the tick it
        // appears.
        tickMobDeaths(level);
        BloodSplatter.tick(level);

        // Corpse seconds turned into ticks; for example 300 seconds give 6000 ticks, and mobs are
        // then held to 2400.
        int corpseTicks = ClientConfig.CORPSE_SECONDS.get() * 20;

        // Ticks every body and decides in place whether to drop it; the body's maps and effects
        // are cleaned up before it leaves the list.
        BODIES.removeIf(body -> {
            // Player bodies use the configured age, and mob bodies the smaller of it and
            // MOB_BODY_TICKS.
            int maxAge = body.isMob() ? Math.min(corpseTicks, MOB_BODY_TICKS) : corpseTicks;

            // These rules apply only to a corpse that can hold items.
            if (body.linkedCorpse != null && body.linkedCorpse.usable()) {
                // A corpse that has turned into a skeleton lets the body decay.
                if (!body.linkedCorpse.entity().isRemoved()
                        && ModCompat.isSkeleton(body.linkedCorpse.entity()))
                    CorpseDecay.start(body);

                // While the corpse still holds items, decay stops short of the end.
                if (body.decay >= 0 && body.corpseGoneTicks <= 200)
                    body.decay = Math.min(body.decay, 108);
            }

            // The body is ticked before linking and expiry, so they see its newest position and
            // age.
            body.tick(level);
            // Only player bodies look for a corpse entity of another mod.
            if (!body.isMob()) linkCorpse(level, body);

            // Taken before restCorpse may replace the link, so the checks below keep using this
            // tick's corpse.
            ModCompat.Corpse linked = body.linkedCorpse;
            boolean standsIn = linked != null && linked.keepHidden();

            // Only usable corpses are moved to the body's resting place.
            if (linked != null && linked.usable()) restCorpse(body);

            // A body whose corpse has been gone for a while near the player is destroyed.
            boolean vanished = false;
            // The corpse instance may have been replaced, so the entity is looked up again by UUID
            // before the body counts as missing its corpse.
            if (standsIn && linked.entity().isRemoved()) {
                relink(level, body);
                if (body.linkedCorpse.entity().isRemoved()) {
                    // The count grows only while the local player is alive, so watching from the
                    // death screen does not run it up.
                    if (mc.player != null && !isDead(mc.player)) body.corpseGoneTicks++;
                    // For example, 201 ticks gone (about 10 seconds) with the player 30 blocks
                    // away counts as vanished, since 900 is below 2304; at 50 blocks it does not.
                    vanished = body.corpseGoneTicks > 200
                            && mc.player != null
                            && mc.player.distanceToSqr(body.center(1.0F)) < 48.0 * 48.0;
                } else {
                    // The corpse came back, so the wait starts over.
                    body.corpseGoneTicks = 0;
                }
            }

            boolean expired;
            // The local player's current body never expires.
            if (standsIn && linked.usable()) {
                expired = vanished && !isLocalDeath(body);
            } else if (standsIn && !body.linkedCorpse.entity().isRemoved()) {
                // The visible corpse keeps the body as long as it exists.
                expired = false;
            } else {
                // For example, a mob body with corpseTicks 6000 expires at age 2401.
                expired = vanished ? !isLocalDeath(body) : body.age > maxAge && !isLocalDeath(body);
            }

            // A disintegrated body has nothing left to decay, so it jumps straight to the end and
            // is removed later in this same pass.
            if (expired && body.effects.disintegrated()) {
                body.decay = CorpseDecay.END;
            } else if (expired) {
                CorpseDecay.start(body);
            }

            // Gone when decay is done, when the hand-over has run 20 ticks, or when the body fell
            // out of the world.
            boolean gone = body.decay >= CorpseDecay.END || body.handOver >= 20
                    || body.fellOutOfWorld(level);
            // Removes the body's map entries and releases its effects before removeIf takes it out
            // of the list.
            if (gone) {
                LOGGER.debug("[MireRo] body of {} removed: age={} linked={} destroyed={} decay={} handOver={}",
                        body.ownerName(), body.age, linked != null, vanished, body.decay, body.handOver);
                // A fully decayed stand-in keeps its corpse hidden for good.
                if (standsIn && !linked.usable() && body.decay >= CorpseDecay.END)
                    RETIRED.add(linked.entity().getUUID());
                // Removal by value drops whichever UUID points at this body.
                CURRENT.values().remove(body);
                MOB_BODIES.values().remove(body);
                body.effects.release();
            }
            // true makes removeIf drop the body.
            return gone;
        });

        // Limits run after removal, so bodies removed this tick do not count.
        enforceLimits();
        interact(level);
        tickCarrier(mc);
    }

    /** Living entities push the bodies they touch, and overlapping bodies collide. */
    private static void interact(ClientLevel level) {
        // Live, non-spectator entities touching a body push it by their horizontal motion over the
        // last tick; the body's own carrier is left out.
        for (Ragdoll body : BODIES) {
            // Crumbling or disintegrated bodies cannot be pushed.
            if (body.decay >= CorpseDecay.CRUMBLE || body.effects.disintegrated()) continue;
            // The 0.3 margin catches entities just before their boxes overlap.
            AABB zone = body.bounds().inflate(0.3);
            for (Entity e : level.getEntities((Entity) null, zone, e ->
                    e instanceof LivingEntity living && living.isAlive()
                            && !living.isDeadOrDying() && !e.isSpectator()
                            && e != body.carrier)) {
                body.pushedBy(e.getBoundingBox(),
                        new Vec3(e.getX() - e.xo, 0d, e.getZ() - e.zo));
            }
        }
        // Each pair is tested once, with i below j, so collideWith is called once per overlapping
        // pair, on the older body.
        for (int i = 0; i < BODIES.size(); i++) {
            Ragdoll a = BODIES.get(i);
            AABB zone = a.bounds().inflate(0.3);
            for (int j = i + 1; j < BODIES.size(); j++) {
                Ragdoll b = BODIES.get(j);
                if (zone.intersects(b.bounds())) a.collideWith(b);
            }
        }
    }

    /**
     * Every body within reach of the blast is thrown away from its center.
     */
    public static void explosion(double x, double y, double z, float power) {
        Vec3 center = new Vec3(x, y, z);
        for (Ragdoll body : BODIES) {
            // Compared squared: power 4 gives 4*4*4+4 = 68, a reach of about 8.2 blocks; power 0
            // still reaches 2 blocks.
            if (body.center(1.0F).distanceToSqr(center) < power * power * 4.0F + 4.0F)
                body.blastedBy(center, power);
        }
    }

    /**
     * Nudges the body the player swings at.  Returns whether a body was hit,
     * in which case the attack is consumed.
     */
    public static boolean onAttack() {
        Minecraft mc = Minecraft.getInstance();
        // Returns false early when there is no player, no level or no body.
        if (mc.player == null || mc.level == null || BODIES.isEmpty()) return false;
        // A real entity under the crosshair takes precedence.
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY) return false;

        Vec3 start = mc.player.getEyePosition();
        Vec3 look = mc.player.getViewVector(1);
        // A fixed 3.5-block swing reach, cut short at a block in the crosshair so bodies behind a
        // wall cannot be hit.
        double reach = 3.5;
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK)
            reach = Math.min(reach, mc.hitResult.getLocation().distanceTo(start));
        Vec3 end = start.add(look.scale(reach));

        // Keeps the body whose hit point is nearest the eye; a hit equal to the best so far does
        // not replace it.
        Ragdoll target = null;
        Vector3d cp = null;
        double best = Double.MAX_VALUE;
        for (Ragdoll body : BODIES) {
            if (body.effects.disintegrated() || body.decay >= CorpseDecay.CRUMBLE) continue;
            Vector3d hit = body.hitBy(start, end, 0.12);
            if (hit != null) {
                double d = hit.distanceSquared(start.x, start.y, start.z);
                if (d < best) {
                    best = d;
                    target = body;
                    cp = hit;
                }
            }
        }
        // Without a hit the attack goes on as normal.
        if (target == null) return false;

        // The push follows the look and lifts slightly; looking along +X gives (0.28, 0.06, 0).
        Vec3 impulse = look.scale(0.28).add(0, 0.06, 0);
        Vec3 point = new Vec3(cp.x, cp.y, cp.z);
        // With server deaths the nudge goes to the server and reaches bodies through applyNudge;
        // otherwise it is applied here at once.
        if (ClientNet.serverSendsDeaths()) {
            Platform.get().sendToServer(new NudgeMessage(target.owner.getUUID(), target.seed, point, impulse));
        } else {
            target.nudge(cp, new Vector3d(impulse.x, impulse.y, impulse.z));
        }
        // The sound plays locally in both cases.
        mc.level.playLocalSound(point.x, point.y, point.z,
                SoundEvents.PLAYER_ATTACK_WEAK,
                SoundSource.PLAYERS, 0.7f, 0.8f, false);
        return true;
    }

    /** Starts decay on bodies beyond the per-player and total limits, oldest first. */
    private static void enforceLimits() {
        // Starts decay on bodies over the per-owner limit and then over the total limit; bodies
        // already decaying or holding items are not counted.
        Map<UUID, Integer> perOwner = new HashMap<>();
        int limit = ClientConfig.BODIES_PER_PLAYER.get();
        int standing = 0;
        // The total count of standing bodies; unlike the loops below, it also counts the local
        // player's current body.
        for (Ragdoll b : BODIES) if (b.decay < 0 && !holdsItems(b)) standing++;
        // Newest bodies count first, so the oldest of an owner go over the limit.
        for (int i = BODIES.size() - 1; i >= 0; i--) {
            Ragdoll b = BODIES.get(i);
            if (b.decay >= 0 || isLocalDeath(b) || holdsItems(b)) continue;

            // Counts per owner from the newest body back; with a limit of 2 and three bodies at
            // indexes 0, 1 and 2, the counts are 1, 2 and 3, so index 0 decays.
            int personal = perOwner.merge(b.owner.getUUID(), 1, Integer::sum);
            if (personal > limit) {
                CorpseDecay.start(b);
                standing--;
            }
        }
        // Then oldest first, until the count is within MAX_CORPSES.
        for (int i = 0; standing > ClientConfig.MAX_CORPSES.get() && i < BODIES.size(); i++) {
            Ragdoll b = BODIES.get(i);
            if (b.decay < 0 && !isLocalDeath(b) && !holdsItems(b)) {
                CorpseDecay.start(b);
                standing--;
            }
        }
    }

    /** Corpse entities that stay hidden after their body fully decayed. */
    private static final Set<UUID> RETIRED = new HashSet<>();

    /** Links a player's body to a corpse entity of another mod spawned near it. */
    private static void linkCorpse(ClientLevel level, Ragdoll body) {
        // Runs every tick for every player body: it searches for a corpse at most 20 times (ages
        // 1, 5, ... 77) and may start the hand-over.
        Minecraft mc = Minecraft.getInstance();

        // Look for a corpse every fourth tick during the first 80 ticks.
        if (body.linkedCorpse == null
                && body.age <= 80
                && body.age % 4 == 1) {
            // The search zone is a 10-block cube around the torso, widened to the owner's box
            // grown by 4 blocks while the owner is dead.
            Vector3d com = body.torsoCenter();
            AABB zone = new AABB(com.x, com.y, com.z, com.x, com.y, com.z).inflate(5);
            if (body.owner.isDeadOrDying())
                zone = zone.minmax(body.owner.getBoundingBox().inflate(4));

            for (Entity e : level.getEntities((Entity) null, zone, e ->
                    !(e instanceof Player) && e.tickCount < 200)) {
                // A corpse already linked to another body is skipped, so two bodies never share
                // one corpse.
                if (isLinked(e)) continue;

                // The first nearby non-player entity younger than 200 ticks that corpseOf accepts
                // for this owner becomes the link.
                ModCompat.Corpse corpse = ModCompat.corpseOf(e, body.owner);
                if (corpse == null) continue;

                LOGGER.debug("[MireRo] body of {} stands in for {} (variant {}, keep hidden {})",
                        body.ownerName(), e, corpse.variant(), corpse.keepHidden());
                // Once linked, the search above stops for good, since it requires a null link.
                body.linkedCorpse = corpse;
                // The body takes on the injuries of the corpse variant.
                switch (corpse.variant()) {
                    case ModCompat.HEADLESS -> body.decapitate();
                    case ModCompat.NO_RIGHT_ARM -> body.amputate(1);
                    case ModCompat.NO_LEFT_ARM -> body.amputate(0);
                    default -> { }
                }
                // Any non-negative variant also triggers the mutilation effects.
                if (corpse.variant() >= 0) body.effects.mutilated(level);
                break;
            }
        }

        // Start handing over to a visible corpse once nobody watches the body fall.
        if (body.linkedCorpse != null && !body.linkedCorpse.keepHidden() && body.handOver < 0) {
            // For the local player's body, the hand-over waits for the death screen or for the
            // player to live again; for other bodies, until they settle or pass age 100.
            boolean spectated = body.owner == mc.player
                    ? DeathCamera.screenShown() || !isDead(mc.player)
                    : body.isSettled() || body.age > 100;
            // Setting handOver to 0 starts it; per the code here, isHidden shows the corpse once
            // handOver reaches 10, and at 20 the body is removed.
            if (spectated) {
                body.handOver = 0;
            }
        }
    }

    /** Finds the current entity instance of the linked corpse by its UUID. */
    private static void relink(ClientLevel level, Ragdoll body) {
        // Looks up the live instance by UUID, keeps the variant and flags, and leaves the link
        // unchanged when none is found.
        UUID id = body.linkedCorpse.entity().getUUID();
        for (Entity e : level.entitiesForRendering())
            if (e.getUUID().equals(id) && !e.isRemoved()) {
                body.linkedCorpse = new ModCompat.Corpse(
                        e, body.linkedCorpse.variant(), body.linkedCorpse.keepHidden(),
                        body.linkedCorpse.usable());
                return;
            }
    }

    /**
     * A linear scan over all bodies, by instance identity.
     */
    private static boolean isLinked(Entity e) {
        for (Ragdoll body : BODIES)
            if (body.linkedCorpse != null && body.linkedCorpse.entity() == e) return true;
        return false;
    }

    /** Whether an entity is hidden because a body stands in for it. */
    public static boolean isHidden(Entity e) {
        // Hidden entities are mob owners with a body, retired corpses and linked corpses; every
        // other entity is shown.
        if (hidesMob(e)) return true;
        if (!RETIRED.isEmpty() && RETIRED.contains(e.getUUID()))
            return true;

        // Corpses are matched by instance or by UUID, so a recreated entity stays hidden too.
        for (Ragdoll b : BODIES) {
            ModCompat.Corpse linked = b.linkedCorpse;
            // A usable corpse stays hidden until its body disintegrates; any other stays hidden if
            // keepHidden is set or until handOver reaches 10.
            if (linked != null
                    && (linked.entity() == e || linked.entity().getUUID().equals(e.getUUID()))
                    && (linked.usable() ? !b.effects.disintegrated()
                            : linked.keepHidden() || b.handOver < 10)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the linked corpse still exists and can be opened. */
    private static boolean holdsItems(Ragdoll b) {
        // A usable link whose entity is removed no longer counts, so that body is subject to
        // limits again.
        return b.linkedCorpse != null && b.linkedCorpse.usable()
                && !b.linkedCorpse.entity().isRemoved();
    }

    /**
     * Keeps the linked corpse entity where the settled body lies.  With server
     * deaths the owner asks the server to move it; otherwise a body too far
     * from its corpse hands over to it.
     */
    private static void restCorpse(Ragdoll body) {
        // Nothing is done until the body settles, nor for a removed corpse, or a body that has
        // disintegrated or begun to crumble.
        Minecraft mc = Minecraft.getInstance();
        Entity corpse = body.linkedCorpse.entity();
        if (corpse.isRemoved() || mc.player == null
                || !body.isSettled() || body.effects.disintegrated()
                || body.decay >= CorpseDecay.CRUMBLE) return;

        // Distances below are compared squared: 0.25 means 0.5 blocks, and 25 means 5 blocks.
        Vec3 target = restPoint(body);
        // Only the owner's client sends rest requests, so one client moves the corpse.
        if (ClientNet.serverSendsDeaths()) {
            if (body.owner.getUUID().equals(mc.player.getUUID())
                    && corpse.position().distanceToSqr(target) > 0.25
                    // Send again only when the rest point moved.
                    && (body.restSent == null || body.restSent.distanceToSqr(target) > 0.25)) {
                body.restSent = target;
                Platform.get().sendToServer(new RestMessage(corpse.getUUID(), target));
            }
        } else if (corpse.position().distanceToSqr(target) > 25) {
            LOGGER.debug("[MireRo] body of {} lies too far from its corpse: handing over to it",
                    body.ownerName());
            // The link becomes variant -1, not kept hidden and not usable, which starts the
            // hand-over in linkCorpse on the next tick.
            body.linkedCorpse = new ModCompat.Corpse(corpse, -1, false, false);
        }
    }

    /** Below the torso center, at the height of the lowest of the first nine particles. */
    private static Vec3 restPoint(Ragdoll body) {
        // Takes x and z from the torso and y from the lowest of the first Ragdoll.COUNT particles,
        // so the corpse rests on the ground beneath the torso.
        Vector3d c = body.torsoCenter();
        double y = Double.MAX_VALUE;
        // Starting from Double.MAX_VALUE, any particle sets the height; the result stays that
        // value only when COUNT is 0.
        for (int i = 0; i < Ragdoll.COUNT; i++) y = Math.min(y, body.particle(i).y);
        return new Vec3(c.x, y, c.z);
    }

    /**
     * Handles a right click on bodies: dropping or picking up a carried body,
     * or opening the linked corpse.  Returns whether the click was consumed.
     */
    public static boolean onUse(InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        // Only main-hand clicks by a non-spectator player are handled, and only while bodies
        // exist.
        if (hand != InteractionHand.MAIN_HAND
                || mc.player == null || mc.gameMode == null
                || BODIES.isEmpty() || mc.player.isSpectator()) return false;

        // With a body in hand, any right click drops it.
        Ragdoll carried = carriedByLocalPlayer();
        if (carried != null) {
            sendCarry(carried, false);
            return true;
        }

        // Sneaking with an empty hand picks a body up.
        if (mc.player.isShiftKeyDown() && mc.player.getMainHandItem().isEmpty()
                && ClientConfig.CARRY.get()) {
            // The local player's own current body and bodies already held cannot be picked up.
            Ragdoll target = bodyInSight(mc, b -> b.canBeCarried()
                    && b.carrier == null && !isLocalDeath(b));
            if (target != null) {
                sendCarry(target, true);
                mc.player.sendOverlayMessage(Component.translatable("mirero.carry.hint"));
                return true;
            }
        }

        // A real entity in the crosshair keeps the normal use action.
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY)
            return false;

        Vec3 start = mc.player.getEyePosition();
        // Uses the player's block reach, cut short at a block in the crosshair.
        double reach = mc.player.blockInteractionRange();
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK)
            reach = Math.min(reach, mc.hitResult.getLocation().distanceTo(start));
        Vec3 end = start.add(mc.player.getViewVector(1).scale(reach));

        // Only bodies whose corpse still holds items can be opened; the nearest hit wins.
        Ragdoll hit = null;
        double best = Double.MAX_VALUE;
        for (Ragdoll body : BODIES) {
            if (!holdsItems(body) || body.effects.disintegrated() || body.decay >= CorpseDecay.CRUMBLE)
                continue;
            Vector3d cp = body.hitBy(start, end, 0.12);
            if (cp != null) {
                double d = cp.distanceSquared(start.x, start.y, start.z);
                if (d < best) {
                    best = d;
                    hit = body;
                }
            }
        }
        if (hit == null) return false;

        // Opens the corpse by sending a normal entity interaction at the linked entity, as if the
        // player had clicked it.
        mc.gameMode.interact(mc.player, hit.linkedCorpse.entity(),
                new EntityHitResult(hit.linkedCorpse.entity()), hand);
        return true;
    }

    /** The nearest accepted body under the crosshair. */
    private static Ragdoll bodyInSight(Minecraft mc, Predicate<Ragdoll> accept) {
        // When the crosshair is on an entity, only a body linked to that very entity qualifies; no
        // ray is cast.
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY) {
            var entity = ((EntityHitResult) mc.hitResult).getEntity();
            for (Ragdoll b : BODIES)
                if (b.linkedCorpse != null && b.linkedCorpse.entity() == entity && accept.test(b))
                    return b;
            return null;
        }
        // Otherwise a ray up to block reach picks the nearest accepted body, as in onUse.
        Vec3 start = mc.player.getEyePosition();
        double reach = mc.player.blockInteractionRange();
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK)
            reach = Math.min(reach, mc.hitResult.getLocation().distanceTo(start));
        Vec3 end = start.add(mc.player.getViewVector(1).scale(reach));
        Ragdoll best = null;
        double bestD = Double.MAX_VALUE;
        for (Ragdoll b : BODIES) {
            if (!accept.test(b)) continue;
            Vector3d cp = b.hitBy(start, end, 0.12);
            if (cp != null) {
                double d = cp.distanceSquared(start.x, start.y, start.z);
                if (d < bestD) { bestD = d; best = b; }
            }
        }
        // null when no accepted body is hit.
        return best;
    }

    /**
     * Slows the local player while carrying a body, and drops it when the
     * player dies or turns spectator.
     */
    private static void tickCarrier(Minecraft mc) {
        // Runs after the removal pass, so a body removed this tick is no longer carried.
        Ragdoll body = carriedByLocalPlayer();
        if (body == null || mc.player == null) return;
        if (mc.player.isDeadOrDying() || mc.player.isSpectator()) {
            sendCarry(body, false);
            return;
        }
        // Sprinting is cancelled every tick while carrying.
        mc.player.setSprinting(false);
        var v = mc.player.getDeltaMovement();
        // Horizontal speed shrinks by 0.82 each tick; without input, after 5 ticks about 37
        // percent is left; vertical speed is kept.
        mc.player.setDeltaMovement(v.x * 0.82, v.y, v.z * 0.82);
    }

    /**
     * True only for the body the local player currently lies as, which is protected from expiry,
     * limits and pick-up.
     */
    private static boolean isLocalDeath(Ragdoll body) {
        Player player = Minecraft.getInstance().player;
        return player != null && bodyOf(player) == body;
    }

    /** Whether the player is replaced by a body. */
    public static boolean hidesPlayer(Player player) {
        // The same test as hasBody, so the player is hidden only while dead with a body.
        return hasBody(player);
    }

    /**
     * Draws blood and then every body; the overlays follow the body pass so they sit on top of it.
     */
    public static void onRenderLevel(SubmitNodeCollector collector, PoseStack poseStack, CameraRenderState cameraState, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.mainCamera();
        // Gfx is set up before any drawing, including the blood below.
        Gfx.begin(collector, poseStack, cameraState);

        // Blood is drawn even when there are no bodies.
        if (mc.level != null) {
            BloodSplatter.render(camera, partialTick, mc.level);
        }
        if (BODIES.isEmpty()) {
            return;
        }

        // All seven models are baked together, so one null check covers them.
        if (wideModel == null) {
            wideModel = bakeModel(false);
            slimModel = bakeModel(true);
            boneModel = bakeBones();
            mobModel = bakeMob(true, 0f, 64);
            drownedModel = bakeMob(false, 0f, 64);
            drownedOuter = bakeMob(false, 0.25f, 64);
            strayOuter = bakeMob(true, 0.25f, 32);
        }

        Vec3 cameraPos = camera.position();
        // The head of the body the first-person camera is inside is hidden.
        Ragdoll firstPerson = DeathCamera.firstPersonBody();

        // Ground effects of all bodies come first.
        for (Ragdoll body : BODIES) body.effects.renderGround(cameraPos, partialTick);

        for (Ragdoll body : BODIES) {
            boolean hideHead = body == firstPerson;
            if (!body.effects.disintegrated()) {
                // Bones use the thin model, mobs the mirrored or drowned mesh, and players the
                // slim or wide model from their skin.
                PlayerModel model = body.bony ? boneModel
                        : body.isMob() ? (mirroredLimbs(body.owner) ? mobModel : drownedModel)
                        : Ragdoll.slimModel(body.owner) ? slimModel : wideModel;
                // Filled with stuck arrows by the pass into nowhere, then drawn after the body.
                List<Ragdoll.ArrowPose> stuck = new ArrayList<>();
                float[] skin = body.effects.tint();

                // Opaque bones use a cutout type, everything else is translucent.
                RenderType overlay = body.bony && skin[3] >= 0.999f
                        ? RenderTypes.entityCutoutCull(body.effects.skin())
                        : RenderTypes.entityTranslucent(body.effects.skin());
                // A pass into nowhere collects the stuck arrows; the submitted pass draws the body.
                body.render(new PoseStack(), Gfx.NOWHERE, model, cameraPos, partialTick, hideHead, skin, stuck);
                Gfx.custom(overlay, (pose, consumer) ->
                        body.render(pose, consumer, model, cameraPos, partialTick, hideHead, skin, null));
                // Light is taken at the body's interpolated position, and the overlays share it.
                int light = body.light(body.lerped(partialTick));

                // Only drowned and strays get the outer layer; other bodies return at once.
                renderOverlay(body, cameraPos, skin, light);
                CorpseArmor.render(body, cameraPos, skin, light);
                CorpseDecay.renderBones(body, cameraPos, light);
                if (!body.bony) {
                    renderSnow(body, model, cameraPos, light, skin[3]);
                }
                Ragdoll.renderArrows(stuck, partialTick, body.owner.level());
            }
            // Extras are drawn even for a disintegrated body, after its parts.
            body.effects.renderExtras(cameraPos, camera.yRot(), partialTick, hideHead);
        }
    }

    /** Draws a slightly enlarged snow or ice layer over the body. */
    private static void renderSnow(Ragdoll body, PlayerModel model, Vec3 cameraPos, int light, float skinAlpha) {
        // Ice counts at 70 percent; with ice 0.5 and snow 0.2, ice is 0.35 and wins, giving a blue
        // tint at alpha 0.35.
        float ice = body.ice() * 0.7f;
        // The coat fades with the skin's alpha, and below 0.02 nothing is drawn.
        float coat = Math.max(body.effects.snow, ice) * skinAlpha;
        if (coat < 0.02f) return;

        // The tint is bluish when ice is stronger than snow, else white; alpha is capped at 0.85
        // and 0.95.
        RenderType type = RenderTypes.entityTranslucent(BodyEffects.snowTexture());
        float[] tint = ice > body.effects.snow
                ? new float[]{0.78f, 0.90f, 1.0f, Math.min(0.85f, coat)}
                : new float[]{1f, 1f, 1f, Math.min(0.95f, coat)};
        // The parts are scaled up only for this pass and reset afterwards.
        Gfx.custom(type, (pose, consumer) -> {
            // The models are shared across bodies, so the scale must be set back inside the same
            // pass.
            ModelPart[] parts = {model.head, model.body, model.leftArm, model.rightArm, model.leftLeg, model.rightLeg};
            for (ModelPart part : parts) {
                part.zScale = 1.08f;
                part.yScale = 1.08f;
                part.xScale = 1.08f;
            }
            body.renderOnFrames(pose, consumer, cameraPos, light, tint, WoundPainter.Part.HEAD, model.head);
            body.renderOnFrames(pose, consumer, cameraPos, light, tint, WoundPainter.Part.BODY, model.body);
            body.renderOnFrames(pose, consumer, cameraPos, light, tint, WoundPainter.Part.LEFT_ARM, model.leftArm);
            body.renderOnFrames(pose, consumer, cameraPos, light, tint, WoundPainter.Part.RIGHT_ARM, model.rightArm);
            body.renderOnFrames(pose, consumer, cameraPos, light, tint, WoundPainter.Part.LEFT_LEG, model.leftLeg);
            body.renderOnFrames(pose, consumer, cameraPos, light, tint, WoundPainter.Part.RIGHT_LEG, model.rightLeg);
            // Without this reset, later bodies and passes would draw at 1.08 size.
            for (ModelPart part : parts) {
                part.zScale = 1.0f;
                part.yScale = 1.0f;
                part.xScale = 1.0f;
            }
        });
    }

    /** The player model with every part at the origin, unrotated and visible. */
    private static PlayerModel bakeModel(boolean slim) {
        // The standard player mesh on a 64x64 texture, in slim or wide form.
        PlayerModel model = new PlayerModel(LayerDefinition.create(
                PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64).bakeRoot(), slim);
        // Every part, overlay layers included, is zeroed and made visible, so the body's frames
        // alone place each part.
        for (ModelPart part : new ModelPart[]{model.head, model.hat, model.body,
                model.jacket, model.leftArm, model.leftSleeve, model.rightArm, model.rightSleeve,
                model.leftLeg, model.leftPants, model.rightLeg, model.rightPants}) {
            // Clears the default rest offsets that the mesh gives the parts.
            part.setPos(0, 0, 0);
            part.setRotation(0, 0, 0);
            part.visible = true;
        }
        return model;
    }

    /** A skeleton-shaped player model with thin limbs on a 64x32 texture. */
    private static PlayerModel bakeBones() {
        // The hat is 0.5 larger than the head; limbs are 2x2x12 boxes; the left limbs mirror the
        // right texture.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("head", CubeListBuilder.create()
                         .texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create()
                        .texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8,
                                new CubeDeformation(0.5f)), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO)
                .addOrReplaceChild("jacket", CubeListBuilder.create(), PartPose.ZERO);

        // Both arms share this pose, which is zero.
        PartPose arm = PartPose.ZERO;
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-1, -2, -1, 2, 12, 2), arm)
                .addOrReplaceChild("right_sleeve", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1, -2, -1, 2, 12, 2), arm)
                .addOrReplaceChild("left_sleeve", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1, 0, -1, 2, 12, 2), PartPose.ZERO)
                .addOrReplaceChild("right_pants", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-1, 0, -1, 2, 12, 2), PartPose.ZERO)
                .addOrReplaceChild("left_pants", CubeListBuilder.create(), PartPose.ZERO);

        // The overlay parts are declared empty, so the names PlayerModel looks up exist but draw
        // nothing.
        PlayerModel model = new PlayerModel(LayerDefinition.create(mesh, 64, 32).bakeRoot(), false);
        for (ModelPart part : new ModelPart[]{model.head, model.hat, model.body,
                model.jacket, model.leftArm, model.leftSleeve, model.rightArm, model.rightSleeve,
                model.leftLeg, model.leftPants, model.rightLeg, model.rightPants}) {
            part.visible = true;
        }
        return model;
    }

    /**
     * A humanoid mob model with wide limbs.  Mirrored models reuse the right
     * limbs' texture for the left ones; the others read the left limbs from
     * their own texture area.
     */
    private static PlayerModel bakeMob(boolean mirrored, float inflate, int textureSize) {
        // The mob head, body and 4-wide limbs; inflate grows every cube, and the hat grows a
        // further 0.5.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Inflate 0 gives the base body; 0.25 gives the outer layers drawn over it.
        CubeDeformation clothes = new CubeDeformation(inflate);

        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, clothes), PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create()
                        .texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8,
                                clothes.extend(0.5f)), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, clothes), PartPose.ZERO)
                .addOrReplaceChild("jacket", CubeListBuilder.create(), PartPose.ZERO);

        PartPose limb = PartPose.ZERO;
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4, clothes), limb)
                .addOrReplaceChild("right_sleeve", CubeListBuilder.create(), PartPose.ZERO);
        // Mirrored meshes reuse the right arm's area at (40, 16); unmirrored ones read the left
        // arm at (32, 48).
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(mirrored ? 40 : 32, mirrored ? 16 : 48).mirror(mirrored)
                .addBox(-1, -2, -2, 4, 12, 4, clothes), limb)
                .addOrReplaceChild("left_sleeve", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, clothes), PartPose.ZERO)
                .addOrReplaceChild("right_pants", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(mirrored ? 0 : 16, mirrored ? 16 : 48).mirror(mirrored)
                .addBox(-2, 0, -2, 4, 12, 4, clothes), PartPose.ZERO)
                .addOrReplaceChild("left_pants", CubeListBuilder.create(), PartPose.ZERO);

        // The texture height is a parameter: 64 for zombies and drowned, 32 for the stray overlay.
        PlayerModel model = new PlayerModel(
                LayerDefinition.create(mesh, 64, textureSize).bakeRoot(), false);
        for (ModelPart part : new ModelPart[]{model.head, model.hat, model.body,
                model.jacket, model.leftArm, model.leftSleeve, model.rightArm, model.rightSleeve,
                model.leftLeg, model.leftPants, model.rightLeg, model.rightPants}) {
            part.visible = true;
        }
        return model;
    }

    // ---- Outer layers of mobs ----------------------------------------------

    private static final Identifier DROWNED_OUTER = Identifier.withDefaultNamespace("textures/entity/zombie/drowned_outer_layer.png");
    private static final Identifier STRAY_OUTER = Identifier.withDefaultNamespace("textures/entity/skeleton/stray_overlay.png");

    /** Draws the outer layer of drowned and strays over their body. */
    private static void renderOverlay(Ragdoll body, Vec3 cameraPos, float[] rgba, int light) {
        // Picks the outer model and default texture by mob type; any other type draws nothing.
        PlayerModel model;
        Identifier texture;
        var type = body.owner.getType();
        if (type == EntityTypes.DROWNED) {
            model = drownedOuter;
            texture = DROWNED_OUTER;
        } else if (type == EntityTypes.STRAY) {
            model = strayOuter;
            texture = STRAY_OUTER;
        } else {
            return;
        }
        // A resource pack texture may replace the default, looked up by the model's key.
        texture = PackModels.texture(model == drownedOuter ? "drowned_outer" : "stray_outer", texture);

        // A copy of the colour is taken for the deferred pass.
        float[] skin = {rgba[0], rgba[1], rgba[2], rgba[3]};
        Gfx.custom(RenderTypes.entityTranslucent(texture), (pose, consumer) -> {
            body.renderOnFrames(pose, consumer, cameraPos, light, skin,
                    WoundPainter.Part.HEAD, model.head);
            body.renderOnFrames(pose, consumer, cameraPos, light, skin,
                    WoundPainter.Part.BODY, model.body);
            body.renderOnFrames(pose, consumer, cameraPos, light, skin,
                    WoundPainter.Part.LEFT_ARM, model.leftArm);
            body.renderOnFrames(pose, consumer, cameraPos, light, skin,
                    WoundPainter.Part.RIGHT_ARM, model.rightArm);
            body.renderOnFrames(pose, consumer, cameraPos, light, skin,
                    WoundPainter.Part.LEFT_LEG, model.leftLeg);
            body.renderOnFrames(pose, consumer, cameraPos, light, skin,
                    WoundPainter.Part.RIGHT_LEG, model.rightLeg);
        });
    }

    /** Whether the mob's left limbs mirror the right ones; the drowned has its own. */
    static boolean mirroredLimbs(LivingEntity mob) {
        // Every type but the drowned counts as mirrored, skeletons included, so they use mobModel.
        return mob.getType() != EntityTypes.DROWNED;
    }

    /**
     * Logging out clears all bodies the same way a level change does.
     */
    public static void onLoggingOut() {
        clear();
    }

    /**
     * Resets all shared state: bodies and their effects, the mob and player maps, retired corpses,
     * death causes, blood and the death camera.
     */
    private static void clear() {
        if (!BODIES.isEmpty()) LOGGER.debug("[MireRo] all {} bodies cleared (level changed or logged out)", BODIES.size());
        // Effects are released before the list is emptied, since after that no one could reach
        // them.
        BODIES.forEach(b -> b.effects.release());
        BODIES.clear();
        MOB_BODIES.clear();
        RETIRED.clear();
        DeathCause.clear();
        BloodSplatter.clear();
        CURRENT.clear();
        // Resets the death camera as if the player were alive again.
        DeathCamera.onAlive();
    }

    /**
     * Only static members; the class is never instantiated.
     */
    private RagdollManager() {
    }
}
