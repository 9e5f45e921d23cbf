package dev.mirero.client;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

/**
 * How someone died, classified from the {@link DamageSource}.
 * <p>
 * {@code kind} is the coarse type of death, {@code wound} the wound the body
 * shows and {@code motion} what the body does as it dies. {@code force} and
 * {@code lift} say how hard the body is moved, {@code from} is the point the
 * blow came from and {@code push} the horizontal direction the body goes.
 * {@code gore} scales the wound, {@code seared} marks it as burnt.
 */
public record DeathCause(
        Kind kind, Wound wound, Motion motion,
        Vec3 from, Vec3 push,
        double force, double lift, double slowMo, int slowTicks, boolean onFire,
        double gore, boolean seared
) {
    /**
     * A cause with normal gore and no searing.
     */
    public DeathCause(Kind kind, Wound wound, Motion motion, Vec3 from, Vec3 push, double force, double lift,
                      double slowMo, int slowTicks, boolean onFire) {
        this(kind, wound, motion, from, push, force, lift, slowMo, slowTicks, onFire, 1.0, false);
    }

    /**
     * Whether this is a blast that threw the body up from below.
     */
    boolean underfoot() {
        // Among the blasts built here, only TNT going off right under the victim sets lift above
        // 0.8 (0.95). A distance-scaled blast tops out at 0.25 + 0.85 * 0.35 = 0.5475.
        return wound == Wound.BLAST && lift > 0.8;
    }

    /**
     * Coarse type of death.
     */
    public enum Kind {
        GENERIC,
        MELEE, HEAVY, PROJECTILE, EXPLOSION, FIRE, LAVA, FALL, CRUSH, DROWN,
        FREEZE, WITHER, MAGIC, HANGED, BLED_OUT, LIGHTNING, CACTUS, SUFFOCATED,
        VOID, SONIC
    }

    /**
     * The wound the body shows.
     */
    public enum Wound {
        NONE,
        SLASH, CHOP, STAB, CLAW, BRUISE, PUNCTURE, BLAST, FROST, FALL,
        MAUL, NOOSE, LICHTENBERG, PRICKS, VEINS, EARS, SMOTHERED,
        BEHEAD, SEVER, BITES, FANGS, STINGS, ZOMBIE_BITE, DRAGON_BURN, WITHER_CUT,
        SCORCH, ICED, SOLES, CRUSHED, SHATTERED, PUFFED, CHANNELED, FIREWORK, STARVED,
        GUNSHOT, HEADSHOT, BUCKSHOT, RIDDLED;

        /**
         * Any of the gunshot wounds.
         */
        boolean gunshot() {
            return this == GUNSHOT || this == HEADSHOT || this == BUCKSHOT || this == RIDDLED;
        }

        /**
         * Whether this wound bleeds.
         */
        boolean bleeds() {
            return switch (this) {
                case NONE, BRUISE, FROST, NOOSE, LICHTENBERG, VEINS, SMOTHERED, STINGS,
                     DRAGON_BURN, SCORCH, ICED, SOLES, PUFFED, FIREWORK, STARVED -> false;
                default -> true;
            };
        }

        /**
         * Whether this wound leaves the clothing in tatters.
         */
        boolean tearsClothes() {
            return switch (this) {
                case SLASH, CHOP, CLAW, BLAST, MAUL, BEHEAD, SEVER, BITES,
                     ZOMBIE_BITE, DRAGON_BURN, WITHER_CUT, SCORCH, SHATTERED,
                     FIREWORK, BUCKSHOT -> true;
                default -> false;
            };
        }
    }

    /**
     * What the body does as it dies.
     */
    public enum Motion {TOPPLE, LAUNCH, SLUMP, KEEP}

    /**
     * The fallback cause. It has no source point or push, so the body just slumps where it stands.
     */
    static final DeathCause GENERIC = new DeathCause(Kind.GENERIC, Wound.NONE, Motion.SLUMP, null, null, 0, 0, 0.8, 20, false);

    /**
     * How hard a heavy attacker throws the body and how much it lifts it.
     */
    private record Heavy(double force, double lift) {
    }

    /**
     * A mob listed here always gets Kind.HEAVY with LAUNCH and these numbers, in place of the
     * blade or plain melee values. Its axe hits also never behead.
     */
    private static final Map<EntityType<?>, Heavy> HEAVY = Map.ofEntries(
            Map.entry(EntityTypes.IRON_GOLEM, new Heavy(0.22, 0.55)),
            Map.entry(EntityTypes.RAVAGER, new Heavy(0.50, 0.35)),
            Map.entry(EntityTypes.WARDEN, new Heavy(0.55, 0.40)),
            Map.entry(EntityTypes.HOGLIN, new Heavy(0.20, 0.50)),
            Map.entry(EntityTypes.ZOGLIN, new Heavy(0.20, 0.50)),
            Map.entry(EntityTypes.PIGLIN_BRUTE, new Heavy(0.45, 0.30)),
            Map.entry(EntityTypes.POLAR_BEAR, new Heavy(0.27, 0.25)),
            Map.entry(EntityTypes.ENDER_DRAGON, new Heavy(0.60, 0.60)),
            Map.entry(EntityTypes.WITHER, new Heavy(0.40, 0.30)),
            Map.entry(EntityTypes.GIANT, new Heavy(0.45, 0.50)),
            Map.entry(EntityTypes.ELDER_GUARDIAN, new Heavy(0.30, 0.15))
    );

    /**
     * Mobs whose unarmed hits leave claw marks.
     */
    private static final Set<EntityType<?>> CLAWED = Set.of(EntityTypes.SPIDER,
            EntityTypes.CAVE_SPIDER, EntityTypes.WOLF, EntityTypes.CAT, EntityTypes.OCELOT,
            EntityTypes.FOX, EntityTypes.POLAR_BEAR, EntityTypes.PHANTOM, EntityTypes.SILVERFISH,
            EntityTypes.ENDERMITE, EntityTypes.RAVAGER, EntityTypes.HOGLIN, EntityTypes.ZOGLIN,
            EntityTypes.PANDA, EntityTypes.GOAT, EntityTypes.AXOLOTL, EntityTypes.GUARDIAN,
            EntityTypes.ELDER_GUARDIAN, EntityTypes.ENDER_DRAGON);

    /**
     * The classified cause of the hit an entity most recently took, with the
     * game time it was taken at.
     */
    private record Recorded(DeathCause cause, long time) {
    }

    /**
     * Keyed by UUID and shared by both sides. It is only pruned once it holds more than 256
     * entries.
     */
    private static final Map<UUID, Recorded> LAST_HIT = new ConcurrentHashMap<>();

    /**
     * The armor each entity wore when it took its last recorded hit.
     */
    private static final Map<UUID, ItemStack[]> LAST_ARMOR = new ConcurrentHashMap<>();

    /**
     * Game times of recent gun hits per victim, kept separately for each side.
     */
    private static final Map<UUID, ArrayDeque<Long>> GUN_HITS_CLIENT = new HashMap<>();
    /**
     * Client and server may run in one process. Each side keeps its own queues, so one hit seen by
     * both sides is not counted twice.
     */
    private static final Map<UUID, ArrayDeque<Long>> GUN_HITS_SERVER = new HashMap<>();

    /**
     * Counts a gun hit on its victim, per world side.
     */
    public static void noteHit(LivingEntity victim, DamageSource source) {
        if (!Guns.isGun(source, victim)) {
            return;
        }
        long now = victim.level().getGameTime();
        Map<UUID, ArrayDeque<Long>> hits = victim.level().isClientSide() ? GUN_HITS_CLIENT : GUN_HITS_SERVER;
        // isEmpty is tested first because peekLast on an empty deque gives null, which cannot be
        // unboxed. A victim is dropped once its newest hit is more than 60 ticks old.
        if (hits.size() > 128) { // drop victims with no recent hits
            hits.values().removeIf(q -> q.isEmpty() || now - q.peekLast() > 60);
        }
        ArrayDeque<Long> times = hits.computeIfAbsent(victim.getUUID(), k -> new ArrayDeque<>());
        times.addLast(now);
        // Keep at most 32 hits, none older than 40 ticks.
        while (times.size() > 32 || now - times.peekFirst() > 40) {
            times.removeFirst();
        }
    }

    /**
     * How many gun hits landed within the last tick and within the last 40
     * ticks, each at least 1.
     */
    private static int[] gunHits(LivingEntity victim) {
        long now = victim.level().getGameTime();
        ArrayDeque<Long> times = (victim.level().isClientSide() ? GUN_HITS_CLIENT : GUN_HITS_SERVER).get(victim.getUUID());
        int same = 0;
        int recent = 0;
        if (times != null) {
            for (long t : times) {
                // "Same" covers this tick and the one before. Example: hits at now, now, now-1 and
                // now-5 give same = 3 and recent = 4.
                if (now - t <= 1) {
                    same++;
                }
                if (now - t <= 40) {
                    recent++;
                }
            }
        }
        // The floor of 1 counts the current hit even when it was never noted, as when forDeath
        // classifies without record.
        return new int[]{Math.max(1, same), Math.max(1, recent)};
    }

    /**
     * Classifies and remembers a hit, along with the armor worn when it landed.
     */
    public static void record(LivingEntity victim, DamageSource source) {
        // This must run before classify so that gunHits already sees this hit when it counts a
        // shotgun blast or riddling.
        noteHit(victim, source);
        long now = victim.level().getGameTime();
        // Only entries older than 200 ticks go, so the map can stay above 256 while every entry is
        // recent.
        if (LAST_HIT.size() > 256) { // drop stale entries
            LAST_HIT.values().removeIf(r -> now - r.time > 200);
        }
        if (LAST_ARMOR.size() > 256) { // drop armor whose hit is gone
            LAST_ARMOR.keySet().retainAll(LAST_HIT.keySet());
        }
        LAST_HIT.put(victim.getUUID(), new Recorded(classify(victim, source), now));
        // The stacks are copies, so armor taken off or changed after the hit doesn't alter what is
        // remembered.
        LAST_ARMOR.put(victim.getUUID(), wornArmor(victim));
    }

    private static ItemStack[] wornArmor(LivingEntity entity) {
        // Indexed by each humanoid armor slot's own index. Other slot types are skipped and never
        // touch the array.
        ItemStack[] armor = new ItemStack[4];
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
                armor[slot.getIndex()] = entity.getItemBySlot(slot).copy();
            }
        }
        return armor;
    }

    /**
     * The armor the entity wears now, or, if it wears none, the armor it wore
     * at its last recorded hit.
     */
    static ItemStack[] armorOf(LivingEntity entity) {
        ItemStack[] now = wornArmor(entity);
        for (ItemStack stack : now) {
            if (!stack.isEmpty()) {
                return now;
            }
        }
        // The saved armor is removed, so it is handed out once. A second call gives the empty set
        // worn now.
        ItemStack[] last = LAST_ARMOR.remove(entity.getUUID());
        return last != null ? last : now;
    }

    /**
     * Classifies a death from its damage source, marking the body as burning
     * if it is on fire and not in water or rain.
     */
    public static DeathCause forDeath(LivingEntity victim, DamageSource source) {
        // This classifies afresh and ignores any recorded hit.
        DeathCause cause = classify(victim, source);
        if (!cause.onFire && victim.isOnFire() && !victim.isInWaterOrRain()) {
            cause = new DeathCause(cause.kind, cause.wound, cause.motion, cause.from, cause.push,
                    cause.force, cause.lift, cause.slowMo, cause.slowTicks, true, cause.gore, cause.seared);
        }
        return cause;
    }

    /**
     * The cause recorded for the entity's last hit if it is less than 60 ticks
     * old, otherwise the generic cause.
     */
    static DeathCause of(LivingEntity victim) {
        // Removed so that a recorded cause is used for one death only. Math.abs also accepts a hit
        // time ahead of the current game time.
        Recorded hit = LAST_HIT.remove(victim.getUUID());
        boolean recent = hit != null && Math.abs(victim.level().getGameTime() - hit.time) < 60;
        DeathCause cause = recent ? hit.cause : GENERIC;
        if (!cause.onFire && victim.isOnFire() && !victim.isInWaterOrRain()) {
            cause = new DeathCause(cause.kind, cause.wound, cause.motion, cause.from, cause.push,
                    cause.force, cause.lift, cause.slowMo, cause.slowTicks, true, cause.gore, cause.seared);
        }
        return cause;
    }

    static void clear() {
        LAST_HIT.clear();
        LAST_ARMOR.clear();
    }

    /**
     * Reads the cause from the damage type and tags, the direct entity and the
     * attacker, falling back to the generic cause.
     */
    private static DeathCause classify(LivingEntity victim, DamageSource source) {
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        // The chest sits 1.1 above the feet. push points from the source toward the chest, so the
        // body moves away from the blow.
        Vec3 chest = victim.position().add(0, 1.1, 0);
        Vec3 from = source.getSourcePosition();
        if (from == null && attacker != null) {
            from = attacker.position();
        }
        // push is null when there is no source point, or when the source lies straight above or
        // below.
        Vec3 push = from == null ? null : horizontal(chest.subtract(from));
        boolean wet = victim.isInWaterOrRain();

        // Gun hits and gun explosives come before everything else.
        if (Guns.isGun(source, victim)) {
            return shot(victim, source, attacker, direct, from, push);
        }
        if (Guns.isGunExplosive(source)) {
            // With no source point, a distance of 2 is assumed. Example: 2 blocks gives force 0.85
            // - 0.24 = 0.61 and lift 0.25 + 0.61 * 0.35 = 0.4635. From about 5 blocks on, force
            // stays at 0.25.
            double distance = from == null ? 2.0 : chest.distanceTo(from);
            double force = Mth.clamp(0.85 - distance * 0.12, 0.25, 0.85);
            return new DeathCause(Kind.EXPLOSION, Wound.BLAST, Motion.LAUNCH, from, push,
                    force, 0.25 + force * 0.35, 0.5, 20, !wet && source.is(DamageTypeTags.IS_FIRE));
        }

        // Checked before the vanilla types, so a modded type's name words take over. Vanilla ids
        // come back as null at once.
        DeathCause modded = classifyModded(source, from, push);
        if (modded != null) {
            return modded;
        }

        if (source.is(DamageTypes.LAVA)) {
            return new DeathCause(Kind.LAVA, Wound.NONE, Motion.SLUMP, null, null, 0, 0, 1.0, 0, true);
        }
        if (source.is(DamageTypes.HOT_FLOOR)) {
            return new DeathCause(Kind.FIRE, Wound.SOLES, Motion.SLUMP, null, null, 0, 0, 0.8, 30, false);
        }
        if (source.is(DamageTypes.FIREWORKS)) {
            return new DeathCause(Kind.EXPLOSION, Wound.FIREWORK, Motion.LAUNCH, from, push,
                    0.16, 0.22, 0.6, 25, false);
        }
        // Fireballs scorch; an exploding one also throws the body.
        if (source.is(DamageTypes.FIREBALL) || source.is(DamageTypes.UNATTRIBUTED_FIREBALL)
                || (source.is(DamageTypeTags.IS_EXPLOSION) && direct instanceof Fireball)) {
            boolean blast = source.is(DamageTypeTags.IS_EXPLOSION);
            return new DeathCause(blast ? Kind.EXPLOSION : Kind.PROJECTILE, Wound.SCORCH,
                    blast ? Motion.LAUNCH : Motion.TOPPLE, from, push,
                    blast ? 0.30 : 0.14, blast ? 0.30 : 0.04, 0.55, 30, !wet);
        }
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            boolean fire = source.is(DamageTypeTags.IS_FIRE) && !wet;
            boolean tnt = direct instanceof PrimedTnt || direct instanceof MinecartTNT;
            // TNT going off right under the victim throws the body high.
            if (tnt && from != null && from.y < victim.getY() + 0.7 && Math.hypot(from.x - victim.getX(), from.z - victim.getZ()) < 1.2) {
                return new DeathCause(Kind.EXPLOSION, Wound.BLAST, Motion.LAUNCH, from,
                        push == null ? new Vec3(1, 0, 0) : push, 0.22, 0.95, 0.4, 30, fire, 1.8, false);
            }
            // With no source point, a distance of 3 is assumed. Example: 3 blocks gives force 0.80
            // - 0.36 = 0.44 and lift 0.404. From 5 blocks on, force stays at the floor of 0.20.
            double distance = from == null ? 3.0 : chest.distanceTo(from);
            double force = Mth.clamp(0.80 - distance * 0.12, 0.20, 0.80);
            return new DeathCause(Kind.EXPLOSION, Wound.BLAST, Motion.LAUNCH, from, push,
                    force, 0.25 + force * 0.35, 0.5, 20, fire);
        }

        if (source.is(DamageTypes.SONIC_BOOM)) {
            return new DeathCause(Kind.SONIC, Wound.EARS, Motion.LAUNCH, from, push,
                    0.70, 0.45, 0.5, 20, false);
        }
        if (source.is(DamageTypeTags.IS_LIGHTNING)) {
            // A thrown trident nearby marks a channeling strike.
            boolean trident = !victim.level()
                    .getEntitiesOfClass(ThrownTrident.class, victim.getBoundingBox().inflate(4))
                    .isEmpty();
            return new DeathCause(Kind.LIGHTNING, trident ? Wound.CHANNELED : Wound.LICHTENBERG, Motion.TOPPLE,
                    from, push, 0.08, 0.12, 0.6, 20, false);
        }
        if (source.is(DamageTypes.CACTUS) || source.is(DamageTypes.SWEET_BERRY_BUSH)) {
            return new DeathCause(Kind.CACTUS, Wound.PRICKS, Motion.SLUMP, null, null, 0, 0, 0.8, 20, false);
        }
        if (source.is(DamageTypes.IN_WALL)) {
            return new DeathCause(Kind.SUFFOCATED, Wound.SMOTHERED, Motion.KEEP, null, null, 0, 0, 1.0, 0, false);
        }
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return new DeathCause(Kind.VOID, Wound.NONE, Motion.KEEP, null, null, 0, 0, 1.0, 0, false);
        }
        if (direct != null && direct.getType() == EntityTypes.EVOKER_FANGS) {
            return new DeathCause(Kind.MELEE, Wound.CLAW, Motion.LAUNCH, from, push, 0.05, 0.30, 0.6, 20, false, 1.3, false);
        }
        // A guardian's beam.
        if (attacker != null && (attacker.getType() == EntityTypes.GUARDIAN
                || attacker.getType() == EntityTypes.ELDER_GUARDIAN)
                && direct == attacker && source.is(DamageTypes.INDIRECT_MAGIC)) {
            return new DeathCause(Kind.MAGIC, Wound.PUNCTURE, Motion.TOPPLE, from, push,
                    0.12, 0.02, 0.7, 30, false, 1.0, true);
        }
        if (source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            return new DeathCause(Kind.WITHER, Wound.VEINS, Motion.SLUMP, from, push, 0.05, 0.0, 0.7, 40, false);
        }
        if (source.is(DamageTypeTags.IS_PROJECTILE)) {
            // A squared speed of 1.0e-4 is 0.01 blocks per tick. A slower projectile keeps the
            // push worked out from the source point.
            if (direct != null && direct.getDeltaMovement().lengthSqr() > 1.0e-4) {
                push = horizontal(direct.getDeltaMovement());
            }
            boolean fire = source.is(DamageTypeTags.IS_FIRE);
            // A trident stabs even if it burns. Only other fiery projectiles give BLAST.
            Wound wound = source.is(DamageTypes.TRIDENT) ? Wound.STAB : fire ? Wound.BLAST : Wound.PUNCTURE;
            // A shot from closer than 3.5 blocks hits harder and bloodier.
            ItemStack launcher = attacker instanceof LivingEntity shooter
                    ? shooter.getMainHandItem() : ItemStack.EMPTY;
            boolean pointBlank = attacker != null && attacker.distanceTo(victim) < 3.5;
            // Example: a point-blank arrow has force 0.16 * 2.2 = 0.352, and a point-blank trident
            // 0.25 * 2.2 = 0.55.
            double force = (source.is(DamageTypes.TRIDENT) ? 0.25 : 0.16) * (pointBlank ? 2.2 : 1.0);
            return new DeathCause(fire ? Kind.FIRE : Kind.PROJECTILE, wound, Motion.TOPPLE, from, push,
                    force, pointBlank ? 0.08 : 0.02, pointBlank ? 0.5 : 0.7, 30, fire && !wet,
                    pointBlank ? 1.6 : 1.0, false).withWeapon(launcher);
        }
        // Placed after the projectile branch, so burning projectiles are handled there and not
        // here.
        if (source.is(DamageTypeTags.IS_FIRE)) {
            return new DeathCause(Kind.FIRE, Wound.NONE, Motion.SLUMP, null, null, 0, 0, 0.8, 30, !wet);
        }
        if (source.is(DamageTypes.STALAGMITE)) {
            return new DeathCause(Kind.FALL, Wound.STAB, Motion.KEEP, null, null, 0, 0, 1.0, 0, false);
        }
        if (source.is(DamageTypeTags.IS_FALL)) {
            // A fall of more than 40 blocks shatters the body.
            if (victim.fallDistance > 40) {
                return new DeathCause(Kind.FALL, Wound.SHATTERED, Motion.KEEP, null, null, 0, 0, 1.0, 0, false, 1.3, false);
            }
            return new DeathCause(Kind.FALL, Wound.FALL, Motion.KEEP, null, null, 0, 0, 1.0, 0, false);
        }
        if (source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.FALLING_BLOCK) || source.is(DamageTypes.FALLING_STALACTITE)) {
            // The negative lift presses the body down.
            return new DeathCause(Kind.CRUSH, Wound.CRUSHED, Motion.SLUMP, null, null, 0, -0.2, 1.0, 0, false);
        }
        if (source.is(DamageTypes.STARVE)) {
            return new DeathCause(Kind.GENERIC, Wound.STARVED, Motion.SLUMP, null, null, 0, 0, 0.7, 40, false);
        }
        if (source.is(DamageTypeTags.IS_DROWNING)) {
            return new DeathCause(Kind.DROWN, Wound.NONE, Motion.SLUMP, null, null, 0, 0, 0.7, 40, false);
        }
        if (source.is(DamageTypeTags.IS_FREEZING)) {
            // wasInPowderSnow also covers a victim that has just left the snow.
            if (victim.isInPowderSnow || victim.wasInPowderSnow) {
                // Frozen in powder snow: the body stays where it is, iced over.
                return new DeathCause(Kind.FREEZE, Wound.ICED, Motion.KEEP, null, null, 0, 0, 1.0, 0, false);
            }
            return new DeathCause(Kind.FREEZE, Wound.FROST, Motion.SLUMP, null, null, 0, 0, 0.7, 40, false);
        }
        if (source.is(DamageTypes.DRAGON_BREATH)) {
            return new DeathCause(Kind.MAGIC, Wound.DRAGON_BURN, Motion.SLUMP, null, null, 0, 0, 0.7, 40, false);
        }
        if (source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)) {
            return new DeathCause(Kind.MAGIC, Wound.VEINS, Motion.SLUMP, null, null, 0, 0, 0.7, 40, false);
        }
        if (source.is(DamageTypes.STING)) {
            return new DeathCause(Kind.MELEE, Wound.STINGS, Motion.TOPPLE, from, push, 0.10, 0.02, 0.75, 30, false);
        }
        // Melee: a living attacker that hit directly, not through a projectile.
        if (attacker instanceof LivingEntity living && direct == attacker) {
            ItemStack weapon = living.getMainHandItem();
            EntityType<?> type = living.getType();
            // Only players crit. They must be falling, off the ground, not climbing, not in water
            // and not riding.
            boolean crit = living instanceof Player p && (p.fallDistance > 0 && !p.onGround()
                    && !p.onClimbable() && !p.isInWater() && !p.isPassenger());
            int sharpness = level(weapon, Enchantments.SHARPNESS);
            // The wound follows the weapon, then the mob's claws, else a bruise.
            Wound wound = weapon.is(ItemTags.SWORDS) ? Wound.SLASH
                    : weapon.is(ItemTags.AXES) ? Wound.CHOP
                    : weapon.getItem() instanceof TridentItem ? Wound.STAB
                    : CLAWED.contains(type) ? Wound.CLAW : Wound.BRUISE;
            // Some mobs leave their own wound whatever they hold.
            if (type == EntityTypes.WITHER_SKELETON) {
                wound = Wound.WITHER_CUT;
            } else if (type == EntityTypes.ENDER_DRAGON) {
                wound = Wound.DRAGON_BURN;
            } else if (type == EntityTypes.WOLF || type == EntityTypes.FOX) {
                wound = Wound.BITES;
            } else if (type == EntityTypes.CAVE_SPIDER) {
                wound = Wound.FANGS;
            } else if (type == EntityTypes.PUFFERFISH) {
                // This returns early, so the pufferfish's held item never applies enchantments.
                return new DeathCause(Kind.MELEE, Wound.PUFFED, Motion.SLUMP, from, push,
                        0.03, 0.0, 0.7, 40, false);
            } else if (weapon.isEmpty() && (type == EntityTypes.ZOMBIE || type == EntityTypes.HUSK
                    || type == EntityTypes.DROWNED || type == EntityTypes.ZOMBIE_VILLAGER
                    || type == EntityTypes.ZOMBIFIED_PIGLIN)) {
                wound = Wound.ZOMBIE_BITE;
            } else if (wound == Wound.CHOP && HEAVY.get(type) == null
                    && (crit || sharpness >= 5
                    || (!(living instanceof Player) && victim.getRandom().nextFloat() < 0.2F))) {
                // An axe beheads on a crit, with Sharpness V or more, or by a
                // 20% chance when a mob swings it.
                wound = Wound.BEHEAD;
            } else if (wound == Wound.SLASH && (crit || (!(living instanceof Player)
                    && victim.getRandom().nextFloat() < 0.15F))) {
                // A sword severs on a crit, or by a 15% chance when a mob swings it.
                wound = Wound.SEVER;
            }
            // A heavy mob keeps the wound chosen above but takes its force and lift from the
            // table.
            Heavy heavy = HEAVY.get(type);
            if (heavy != null) {
                return new DeathCause(Kind.HEAVY, wound, Motion.LAUNCH, from, push,
                        heavy.force(), heavy.lift(), 0.45, 30, false).withWeapon(weapon);
            }
            if (wound == Wound.SLASH || wound == Wound.CHOP || wound == Wound.STAB
                    || wound == Wound.BEHEAD || wound == Wound.SEVER || wound == Wound.WITHER_CUT) {
                // Blade wounds: less force, longer slow motion.
                return new DeathCause(Kind.MELEE, wound, Motion.TOPPLE, from, push,
                        0.11, 0.02, 0.55, 50, false).withWeapon(weapon);
            }
            return new DeathCause(Kind.MELEE, wound, Motion.TOPPLE, from, push, 0.14, 0.04, 0.8, 25, false).withWeapon(weapon);
        }
        return GENERIC;
    }

    /**
     * Matches damage types from other mods by words in their path. Null when
     * the type is vanilla, unnamed or matches nothing.
     */
    private static DeathCause classifyModded(DamageSource source, Vec3 from, Vec3 push) {
        // A type with no key gives an empty id, which counts as unnamed.
        String id = source.typeHolder().unwrapKey()
                .map(k -> k.identifier().toString()).orElse("");
        if (id.isEmpty() || id.startsWith("minecraft:")) {
            return null;
        }
        // If there is no colon, indexOf gives -1 and the whole id is used.
        String name = id.substring(id.indexOf(':') + 1);
        // The first group that matches wins. A name containing both "bite" and "choke" gives MAUL.
        if (name.contains("devour") || name.contains("eaten") || name.contains("maul")
                || name.contains("bite") || name.contains("gore") || name.contains("torn")) {
            return new DeathCause(Kind.MELEE, Wound.MAUL, Motion.SLUMP, from, push, 0.05, 0.0, 0.6, 40, false);
        }
        if (name.contains("hang") || name.contains("strangl") || name.contains("choke") || name.contains("noose")) {
            return new DeathCause(Kind.HANGED, Wound.NOOSE, Motion.KEEP, null, null, 0, 0, 1.0, 0, false);
        }
        if (name.contains("bleed") || name.contains("bled") || name.contains("blood_loss")) {
            return new DeathCause(Kind.BLED_OUT, Wound.NONE, Motion.SLUMP, null, null, 0, 0, 0.5, 60, false);
        }
        return null;
    }

    private static Vec3 horizontal(Vec3 v) {
        Vec3 h = new Vec3(v.x, 0, v.z);
        // A squared length under 1.0e-6, a length under 0.001, gives null rather than a direction,
        // so callers can test for it.
        return h.lengthSqr() < 1.0e-6 ? null : h.normalize();
    }

    /**
     * A gun hit: headshot, buckshot, riddled by many hits, a sniper shot or a
     * plain gunshot, judged from the gun's name, the recent hit counts and the
     * distance to the shooter.
     */
    private static DeathCause shot(LivingEntity victim, DamageSource source, Entity attacker,
                                   Entity direct, Vec3 from, Vec3 push) {
        // When the direct entity is the shooter itself there is no bullet to follow. The shooter's
        // view is then used, and only if nothing else gave a push.
        if (direct != null && direct != attacker && direct.getDeltaMovement().lengthSqr() > 1.0e-4) {
            push = horizontal(direct.getDeltaMovement());
        } else if (attacker != null && push == null) {
            // No bullet to follow: push along the shooter's view.
            push = horizontal(attacker.getViewVector(1f));
        }
        String gun = Guns.gunName(source, attacker);
        int[] hits = gunHits(victim);
        // Four or more hits within a tick count as a shotgun blast.
        boolean shotgun = Guns.isShotgun(gun) || hits[0] >= 4;
        boolean sniper = Guns.isSniper(gun);
        boolean head = Guns.isHeadshot(victim, source, attacker, direct);
        // With neither attacker nor source point, a distance of 10 is assumed, which is not close.
        double distance = attacker != null ? attacker.distanceTo(victim)
                : from != null ? from.distanceTo(victim.position()) : 10.0;
        boolean close = distance < 6.0;
        // The order decides ties: a headshot beats buckshot, riddling and a sniper shot.
        if (head) {
            return new DeathCause(Kind.PROJECTILE, Wound.HEADSHOT, Motion.SLUMP,
                    from, push, !sniper && !shotgun ? 0.05 : 0.12, 0.0,
                    0.6, 25, false, !sniper && !shotgun ? 1.2 : 1.6, false);
        }
        if (shotgun) {
            // Closer than 6 blocks, buckshot throws harder and bloodier.
            return new DeathCause(Kind.PROJECTILE, Wound.BUCKSHOT, Motion.TOPPLE,
                    from, push, close ? 0.24 : 0.12,
                    close ? 0.07 : 0.03, 0.5, 30, false,
                    close ? 1.6 : 1.3, false);
        }
        // Three or more hits within 40 ticks make the body riddled. Example: 3 hits give gore
        // 1.24. The cap of 1.8 is reached at 10 hits.
        if (hits[1] >= 3) {
            // Gore grows with the number of recent hits, capped at 1.8.
            return new DeathCause(Kind.PROJECTILE, Wound.RIDDLED, Motion.TOPPLE,
                    from, push, 0.10, 0.02, 0.7, 35, false, Math.min(1.8, 1.0 + hits[1] * 0.08), false);
        }
        if (sniper) {
            return new DeathCause(Kind.PROJECTILE, Wound.GUNSHOT, Motion.TOPPLE, from, push, 0.20, 0.04, 0.5, 30, false, 1.5, false);
        }
        return new DeathCause(Kind.PROJECTILE, Wound.GUNSHOT, Motion.SLUMP, from, push, 0.06, 0.0, 0.75, 25, false, 1.0, false);
    }

    /**
     * The level of an enchantment on a stack, 0 if absent.
     */
    private static int level(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        // An item without enchantments reads as the empty set, so this gives 0.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getOrDefault(
                DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY).entrySet()) {
            if (entry.getKey().is(enchantment)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    /**
     * Applies the weapon's enchantments: damage enchantments add gore,
     * knockback and punch add force and lift, fire aspect and flame set the
     * body on fire and sear the wound.
     */
    DeathCause withWeapon(ItemStack weapon) {
        // Without enchantments the cause comes back unchanged.
        if (weapon == null || weapon.isEmpty() || !weapon.isEnchanted()) {
            return this;
        }
        int sharp = level(weapon, Enchantments.SHARPNESS);
        int smite = level(weapon, Enchantments.SMITE);
        int bane = level(weapon, Enchantments.BANE_OF_ARTHROPODS);
        int sweep = level(weapon, Enchantments.SWEEPING_EDGE);
        int impale = level(weapon, Enchantments.IMPALING);
        int power = level(weapon, Enchantments.POWER);
        int fire = level(weapon, Enchantments.FIRE_ASPECT) + level(weapon, Enchantments.FLAME);
        int knock = level(weapon, Enchantments.KNOCKBACK) + level(weapon, Enchantments.PUNCH);
        // Example: Sharpness V on a base gore of 1.0 gives 1.0 + 1.25 = 2.25.
        double gore = this.gore + 0.25 * sharp + 0.10 * (smite + bane) + 0.15 * sweep
                + 0.20 * impale + 0.15 * power;
        // Example: Knockback II on a blade hit of force 0.11 gives 0.11 * 2.2 + 0.12 = 0.362, and
        // lift rises by 0.14.
        double force = this.force * (1.0 + 0.6 * knock) + 0.06 * knock;
        double lift = this.lift + 0.07 * knock;
        // Knockback of 2 or more turns a topple into a launch.
        Motion motion = knock >= 2 && this.motion == Motion.TOPPLE ? Motion.LAUNCH : this.motion;
        // Fire Aspect or Flame at any level sets both burning and seared, whatever the weather or
        // water.
        return new DeathCause(kind, wound, motion, from, push, force, lift, slowMo, slowTicks,
                onFire || fire > 0, gore, seared || fire > 0);
    }
}
