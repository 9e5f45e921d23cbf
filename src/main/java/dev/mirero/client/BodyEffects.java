package dev.mirero.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.math.Axis;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.PowerParticleOption;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * Everything a body does after impact, and everything it looks like while it
 * does it: bleed-out, burning, charring, ash, disintegration, the drying pool.
 *
 * Wounds are painted on the body itself — onto a copy of the owner's skin — so
 * they follow the limbs and read as part of the corpse. The ground pool is
 * drawn as a decal, because it lies still.
 */
final class BodyEffects {

    private static final ParticleOptions BLOOD_DROP =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState());

    /** Ticks the ash stage lasts before the body crumbles. */
    private static final int ASH_TICKS = 70;
    private static final float[] CHARRED = {0.11F, 0.095F, 0.085F};

    private final Ragdoll body;
    private final DeathCause cause;
    private final RandomSource random;
    private static final RandomSource FLICKER = RandomSource.create();

    /** Fixed seeds so every paint of a texture is the same splatter. */
    private final long seed;

    // ======================================================================
    //  Fire
    // ======================================================================

    private int burnTicks;
    private final int burnDuration;
    private final float charTarget;
    /** Whether this fire leaves ash rather than a blackened mass. Most do not. */
    private final boolean turnsToAsh;
    /** Current char level, 0 untouched, 1 carbonised. */
    private float charLevel;
    /** Ticks since crumbling began; -1 while the fire is still going. */
    private int ashTicks = -1;
    private boolean disintegrated;
    private int smokeTicks;

    /** Ticks of embers still glowing on the body. */
    private int emberTicks;

    /** Torn apart by the blast. */
    private boolean burst;

    /** Where the body lands when it disintegrates: a real ash pile. */
    private Vec3 ashPile;
    private int ashPileAge;

    // ======================================================================
    //  Blood
    // ======================================================================

    private boolean bleeds;
    private int bleedTicks;
    /** Peak pool radius in blocks. */
    private float poolMax;
    /** Where the puddle sits, or null until the body has settled. */
    private Vec3 pool;
    private int poolAge;
    private float poolAngle;


    /** This body's own copy of its skin, when it has wounds. */
    private Identifier woundTexture;
    private DynamicTexture woundDynamic;
    private boolean woundsDone;

    /** Picks its death once, from the cause and a roll it keeps. */
    BodyEffects(Ragdoll body) {
        this.body = body;
        this.cause = body.cause;
        // Seeded from body.seed, so every instance built for the same body rolls the same death.
        // Every call on random below is part of that sequence: adding, removing or reordering one
        // shifts all later rolls.
        this.random = RandomSource.create(body.seed * -7046029254386353131L + 1L);
        // Drawn first so it stays fixed. It drives the wound paint, the pool variant (seed & 3),
        // which armour piece is lost, and the armour marks.
        this.seed = random.nextLong();

        if (cause.onFire()) {
            boolean fierce = cause.kind() == DeathCause.Kind.LAVA;
            boolean mortalFire = fierce || cause.kind() == DeathCause.Kind.FIRE;
            // Lava cooks you faster, and ends harder than a torch does.
            this.burnDuration = fierce ? 90 : mortalFire ? 140 + random.nextInt(120) : 80 + random.nextInt(60);
            this.charTarget = mortalFire ? 1.0F
                    : cause.wound() == DeathCause.Wound.SCORCH ? 0.3F : body.isMob() ? 0.2F : 0.55F;
            float ashOdds = fierce ? 0.8F : 0.35F;
            // The && short-circuits, so the ash roll is consumed only for lava and fire deaths.
            // Lava turns to ash on 80% of rolls, fire on 35%.
            this.turnsToAsh = mortalFire && random.nextFloat() < ashOdds;
            this.burnTicks = burnDuration;
        } else {
            this.burnDuration = 0;
            this.charTarget = 0.0F;
            this.turnsToAsh = false;
        }

        this.bleeds = cause.wound().bleeds() || cause.kind() == DeathCause.Kind.HEAVY;
        // Deep wounds bleed longer; all of it scales by gore.
        this.bleedTicks = !bleeds ? 0 : switch (cause.wound()) {
            case CHOP, SHATTERED, BEHEAD -> 320;
            case BLAST -> cause.underfoot() ? 320 : 240;
            case SLASH, STAB, SEVER, BITES, CRUSHED, WITHER_CUT, HEADSHOT -> 240;
            case BUCKSHOT, RIDDLED -> 280;
            case GUNSHOT -> 220;
            case FALL -> 80;
            default -> 160;
        };
        this.poolMax = switch (cause.wound()) {
            case CHOP, SHATTERED -> 1.35F;
            case BEHEAD, MAUL -> 1.4F;
            case BLAST -> cause.underfoot() ? 1.3F : 0;
            case SLASH, BITES -> 1.0F;
            case STAB, SEVER, CRUSHED -> 1.1F;
            case WITHER_CUT -> 0.85F;   // a slow decay, not an open artery
            case HEADSHOT -> 0.95F;
            case BUCKSHOT, RIDDLED -> 1.2F;
            case GUNSHOT -> 0.85F;
            case ZOMBIE_BITE, CHANNELED -> 0.6F;
            default -> 0.0F;
        };
        // bledOut runs after the switch so its minimum is not overwritten, and before the gore
        // scaling so that minimum is scaled too.
        if (cause.kind() == DeathCause.Kind.BLED_OUT) bledOut(1.3F);
        // Individual differences: some pools run, some are shallow.
        this.poolMax *= 0.85F + random.nextFloat() * 0.3F;
        // The radius scales by the square root of gore, so pool area scales linearly with it. Gore
        // 4 doubles the radius and quadruples the area.
        this.poolMax *= (float) Math.sqrt(cause.gore());
        // This compound assignment truncates the double product back to int. For example, 240
        // ticks at gore 1.5 gives 360, and at gore 0 gives 0.
        this.bleedTicks *= cause.gore();

        if (cause.kind() == DeathCause.Kind.EXPLOSION) {
            // Some scorching, heavier when the blast itself was the wound.
            this.charLevel = 0.3F + random.nextFloat() * 0.3F;
            // Explosions where the blast was not the wound char only 0.09 to 0.18.
            if (cause.wound() != DeathCause.Wound.BLAST) charLevel *= 0.3F;
        }
        if (cause.underfoot()) {
            this.smokeTicks = 300;
            this.emberTicks = 80 + random.nextInt(100);
        } else if (cause.wound() == DeathCause.Wound.BLAST && cause.force() > 0.6
                && random.nextFloat() < 0.2F) {
            // Sometimes a strong blast tears the body apart where it stood.
            this.burst = true;
            // Applied after the gore scaling, so a burst body gets at least 1.1 whatever its gore.
            this.poolMax = Math.max(poolMax, 1.1F);
        }
        if (cause.wound() == DeathCause.Wound.SOLES || cause.wound() == DeathCause.Wound.FIREWORK) {
            this.smokeTicks = 200;
        }
        if (cause.kind() == DeathCause.Kind.LIGHTNING) {
            // Heavy scorching and long smoke.
            this.charLevel = 0.4F + random.nextFloat() * 0.15F;
            this.smokeTicks = 500;
        }
    }

    // ======================================================================
    //  Ticking
    // ======================================================================

    private static final DustParticleOptions FLY = new DustParticleOptions(ARGB.colorFromFloat(1, 0.05F, 0.05F, 0.05F), 0.35F);

    // Weather and insects: the world answers the body.

    /** Ticks before a minor splash may play again. */
    private int splashCooldown;

    /** Snow cover, 0 none to 1 full; builds while it snows on the body, melts otherwise. */
    float snow;

    /** 0 whole → 1 dried to nothing; advances in the Nether and in rain. */
    private float poolGone;

    private void tickWorld(net.minecraft.world.level.Level level) {
        Vector3d c = body.torsoCenter();
        BlockPos at = BlockPos.containing(c.x, c.y + 0.5, c.z);
        boolean cold = level.getBiome(at).value().coldEnoughToSnow(at, level.getSeaLevel());
        boolean exposed = level.canSeeSky(at);
        boolean hot = BloodSplatter.evaporates(level, at);
        // Cosmetic rolls come from the level's random, which keeps them out of the body's own
        // sequence.
        RandomSource fx = level.getRandom();

        // Flies gather once it starts to rot: one, then a handful, then a
        // cloud. They do not come to a body still burning.
        if (ClientConfig.FLIES.get() && body.age > 600 && !disintegrated && burnTicks <= 0
                && !body.headUnderwater() && !cold && !hot && body.decay < CorpseDecay.CRUMBLE) {
            // One fly at age 600, another every 150 ticks, eight at most from age 1650. Each shows
            // on one tick in three.
            int flies = Math.min(8, 1 + (body.age - 600) / 150);
            for (int i = 0; i < flies; i++) {
                if (fx.nextInt(3) != 0) continue;
                double angle = (body.age * 0.31 + i * 2.1) % (Math.PI * 2);
                double r = 0.30 + 0.25 * Math.sin(body.age * 0.07 + i);
                double x = c.x + Math.cos(angle) * r;
                double z = c.z + Math.sin(angle) * r;
                double y = c.y + 0.25 + 0.2 * Math.sin(body.age * 0.13 + i * 1.7);
                level.addParticle(FLY, x, y, z, -Math.sin(angle) * 0.08, fx.nextGaussian() * 0.02,
                        Math.cos(angle) * 0.08);
            }
            if (fx.nextInt(50) == 0) {
                level.playLocalSound(c.x, c.y, c.z, SoundEvents.BEE_LOOP, SoundSource.AMBIENT,
                        0.12F, 1.9F + fx.nextFloat() * 0.1F, false);
            }
        }

        // Snow settles over a minute and melts in half that.
        boolean snowing = cold && exposed && level.isRaining() && ClientConfig.WEATHER.get();
        // At +1/1200 a tick, cover builds from 0 to 1 in 1200 ticks and melts in 600. It is
        // clamped to 0..1.
        snow = Mth.clamp(snow + (snowing ? 1 / 1200F : -1 / 600F), 0, 1);

        // A puddle in the rain does not stay a puddle; in the Nether it boils off.
        if (pool != null && ClientConfig.WEATHER.get()) {
            // Rain is tested at the block half a block above the pool.
            BlockPos on = BlockPos.containing(pool.x, pool.y + 0.5, pool.z);
            if (hot) {
                // A pool boils away in 1200 ticks in hot places and wastes in 6000 in rain. It
                // never recovers.
                poolGone = Math.min(1, poolGone + 1 / 1200F);
                if (fx.nextInt(4) == 0) level.addParticle(ParticleTypes.SMOKE,
                        pool.x + fx.nextGaussian() * 0.4, pool.y + 0.05,
                        pool.z + fx.nextGaussian() * 0.4, 0, 0.03, 0);
            } else if (level.isRainingAt(on)) {
                poolGone = Math.min(1, poolGone + 1 / 6000F);
            }
        }
    }

    /** The body bleeds at least this much, whatever the wound said. */
    private void bledOut(float minPool) {
        this.bleeds = true;
        // Both maximums only ever lengthen the bleeding or widen the pool.
        this.bleedTicks = Math.max(bleedTicks, 200);
        this.poolMax = Math.max(poolMax, minPool);
    }

    /** Gone; the body has nothing left to draw. */
    boolean disintegrated() {
        return disintegrated;
    }

    /** The state to print when asking why a wound reads as it does. */
    String debug() {
        return String.format("bleeds=%s settled=%s pool=%s age=%d max=%.2f char=%.2f",
                bleeds, body.isSettled(),
                pool == null ? "none" : String.format("%.1f,%.2f,%.1f", pool.x, pool.y, pool.z),
                poolAge, poolMax, charLevel);
    }

    /**
     * One step of the aftermath. Cheap when nothing is happening: blood is a
     * dice roll per tick per wound and the ash upkeep is two counter bumps.
     */
    void tick(net.minecraft.world.level.Level level) {
        if (splashCooldown > 0) splashCooldown--;
        // Lightning: sparks for the first moments.
        if (cause.kind() == DeathCause.Kind.LIGHTNING && body.age < 50 && random.nextInt(2) == 0) {
            Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z,
                    random.nextGaussian() * 0.1, random.nextDouble() * 0.1, random.nextGaussian() * 0.1);
        }

        tickWorld(level);
        tickSpecial(level);

        // The hit: the signature bursts, once, on the first frame.
        if (body.age == 1) {
            // Bleeding found on the body at death gets a pool of at least 0.8.
            if (body.bleedingAtDeath && !bleeds) bledOut(0.8F);
            // Every torn stump is a wound that bled for real.
            if (!body.pieces.isEmpty()) {
                // Runs before sprayBlood so the stump minimums are already in place. It also
                // forces the skin to be repainted with the stumps.
                mutilated(level);
                for (SeveredLimb piece : body.pieces) {
                    cone(piece.tornEnd(), new Vector3d(0, 1, 0), 0.6, 0.05, 0.18, 10, 0.02, 0.045);
                }
            }
            // Arrows left in the body keep it bleeding; three or more leave a pool.
            if (!body.arrows.isEmpty()) {
                this.bleeds = true;
                this.bleedTicks = Math.max(bleedTicks, 120);
                if (body.arrows.size() >= 3) poolMax = Math.max(poolMax, 0.4F + 0.06F * body.arrows.size());
            }
            // One spray per whole unit of gore, and a chance of one more for the fraction.
            for (double g = cause.gore(); g > 0; g -= 1) {
                if (g < 1 && random.nextDouble() >= g) break;
                sprayBlood(level);
            }
        }

        // Later rounds nudge a riddled body and open fresh wounds.
        if (cause.wound() == DeathCause.Wound.RIDDLED && (body.age == 3 || body.age == 6 || body.age == 10 || body.age == 15)
                && !disintegrated) {
            Vector3d push = cause.push() != null
                    ? new Vector3d(cause.push().x, 0, cause.push().z).normalize() : randomHorizontal();
            Vector3d at = new Vector3d(body.torsoCenter()).add(
                    random.nextGaussian() * 0.15, random.nextGaussian() * 0.25, random.nextGaussian() * 0.15);
            body.nudge(at, new Vector3d(push).mul(0.1).add(0, 0.02, 0));
            if (!body.bony) cone(at, new Vector3d(push).add(0, 0.2, 0), 0.25, 0.08, 0.3, 7, 0.018, 0.04);
        }
        // Arteries empty in pulses that weaken as the heart gives out, and stop.
        int beat = body.age / 14;
        if (body.age % 14 == 0 && beat >= 1 && beat <= 6 && !disintegrated) {
            double strength = 1 - (beat - 1) * 0.17;
            for (Vector3d stump : body.stumps()) stumpJet(level, stump, strength, (int) (10 * strength) + 2);
            if (cause.wound() == DeathCause.Wound.STAB || cause.wound() == DeathCause.Wound.CHOP) {
                Vector3d out = new Vector3d(body.woundNormal()).add(0, 0.6, 0).normalize();
                cone(body.woundPoint(), out, 0.25, 0.08 * strength, 0.2 * strength, (int) (8 * strength) + 2, 0.02, 0.04);
            }
        }

        // Open wounds weep while anything is still in the body.
        if (bleedTicks > 0 && !disintegrated) {
            for (Vector3d stump : body.stumps()) {
                // A stump drips on one tick in three. A severed piece drips on one in six, only
                // for its first 200 ticks.
                if (random.nextInt(3) == 0) dripFrom(stump);
            }
            for (SeveredLimb piece : body.pieces) {
                if (piece.age < 200 && random.nextInt(6) == 0) dripFrom(piece.tornEnd());
            }
        }

        // tickFire may crumble the body, and tickBlood checks disintegrated, so blood stops on the
        // same tick the body crumbles.
        tickFire(level);
        tickBlood(level);

        if (ashPile != null) {
            ashPileAge++;
            // An unsupported ash pile spills and re-grounds from just above its old spot. If
            // nothing is found within two blocks, ground returns null and the pile is gone.
            if (!supported(level, ashPile)) {
                spill(level, ashPile, ParticleTypes.WHITE_ASH, 20);
                ashPile = ground(level, ashPile.add(0, 0.05, 0));
            }
        }
    }

    /** Sounds and particles particular to the wound. */
    private void tickSpecial(net.minecraft.world.level.Level level) {
        var fx = level.getRandom();
        Vector3d c = body.torsoCenter();
        switch (cause.wound()) {
            case BEHEAD, SEVER -> {
                // The joints part, the head drops.
                if (body.age == 1) {
                    Vector3d p = body.woundPoint();
                    level.playLocalSound(p.x, p.y, p.z, SoundEvents.PLAYER_ATTACK_CRIT,
                            SoundSource.PLAYERS, 1, 0.8f, false);
                    level.playLocalSound(p.x, p.y, p.z, SoundEvents.ANVIL_LAND,
                            SoundSource.PLAYERS, 0.18f, 1.9f, false);
                }
            }
            case SHATTERED -> {
                if (body.age == 1) {
                    level.playLocalSound(c.x, c.y, c.z, SoundEvents.BONE_BLOCK_BREAK,
                            SoundSource.PLAYERS, 1, 0.55f, false);
                    level.playLocalSound(c.x, c.y, c.z, SoundEvents.BONE_BLOCK_BREAK,
                            SoundSource.PLAYERS, 1, 0.8f, false);
                    level.playLocalSound(c.x, c.y, c.z, SoundEvents.PLAYER_BIG_FALL,
                            SoundSource.PLAYERS, 1, 0.7f, false);
                }
            }
            case BLAST -> {
                if (body.age == 1 && (burst || cause.underfoot())) {
                    // The pop: quiet and wet. Only when there is blood to show.
                    if (ClientConfig.bloodScale() > 0) {
                        level.playLocalSound(c.x, c.y, c.z, SoundEvents.SLIME_SQUISH,
                                SoundSource.PLAYERS, 0.9f, 0.5f, false);
                        level.playLocalSound(c.x, c.y, c.z, SoundEvents.BONE_BLOCK_BREAK,
                                SoundSource.PLAYERS, 0.7f, 0.7f, false);
                    }
                    if (cause.underfoot()) shatterArmor(level);
                }
                if (emberTicks > 0 && !disintegrated) {
                    emberTicks--;
                    if (fx.nextInt(3) == 0) {
                        Vector3d p = body.particle(fx.nextInt(Ragdoll.COUNT));
                        fireFx(level, fx.nextInt(4) == 0 ? ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME,
                                p.x + fx.nextGaussian() * 0.12, p.y + 0.05,
                                p.z + fx.nextGaussian() * 0.12, 0, 0.012, 0);
                    }
                    if (fx.nextInt(14) == 0) {
                        Vector3d p = body.particle(fx.nextInt(Ragdoll.COUNT));
                        fireFx(level, ParticleTypes.LAVA,
                                p.x, p.y + 0.05, p.z, 0, 0, 0);
                    }
                }
            }
            case CRUSHED -> {
                if (body.age == 1) level.playLocalSound(c.x, c.y, c.z, SoundEvents.BONE_BLOCK_BREAK,
                        SoundSource.PLAYERS, 0.9f, 0.6f, false);
            }
            case FIREWORK -> {
                if (body.age < 40 && fx.nextInt(2) == 0) {
                    Vector3d p = body.particle(fx.nextInt(Ragdoll.COUNT));
                    fireFx(level, ParticleTypes.FIREWORK, p.x, p.y, p.z,
                            fx.nextGaussian() * 0.06, 0.02 + fx.nextDouble() * 0.06, fx.nextGaussian() * 0.06);
                }
                if (body.age == 3) level.playLocalSound(c.x, c.y, c.z, SoundEvents.FIREWORK_ROCKET_TWINKLE,
                        SoundSource.PLAYERS, 0.8f, 1.0f, false);
            }
            case DRAGON_BURN -> {
                if (body.age < 80 && fx.nextInt(3) == 0) {
                    Vector3d p = body.particle(fx.nextInt(Ragdoll.COUNT));
                    level.addParticle(PowerParticleOption.create(ParticleTypes.DRAGON_BREATH, 1.0F),
                            p.x, p.y + 0.1, p.z, fx.nextGaussian() * 0.01, 0.02, fx.nextGaussian() * 0.01);
                }
            }
            case SOLES -> {
                if (smokeTicks > 0 && fx.nextInt(3) == 0) {
                    Vector3d p = body.particle(fx.nextBoolean() ? Ragdoll.L_FOOT : Ragdoll.R_FOOT);
                    fireFx(level, ParticleTypes.SMOKE, p.x, p.y + 0.05, p.z, 0, 0.03, 0);
                }
            }
            default -> {}
        }
    }

    /** Armour worn over a blast underfoot bursts into shards where it sat. */
    private void shatterArmor(net.minecraft.world.level.Level level) {
        var fx = level.getRandom();
        boolean any = false;
        for (var slot : new net.minecraft.world.entity.EquipmentSlot[]{net.minecraft.world.entity.EquipmentSlot.HEAD,
                net.minecraft.world.entity.EquipmentSlot.CHEST, net.minecraft.world.entity.EquipmentSlot.LEGS,
                net.minecraft.world.entity.EquipmentSlot.FEET}) {
            // The armour array is indexed by the slot's own index.
            ItemStack stack = body.armor[slot.getIndex()];
            if (stack.isEmpty()) continue;
            any = true;
            Vector3d at = switch (slot) {
                case HEAD -> body.particle(Ragdoll.HEAD);
                case CHEST -> body.torsoCenter();
                case LEGS -> new Vector3d(body.particle(Ragdoll.L_HIP)).add(body.particle(Ragdoll.R_HIP)).mul(0.5);
                default -> new Vector3d(body.particle(Ragdoll.L_FOOT)).add(body.particle(Ragdoll.R_FOOT)).mul(0.5);
            };
            var debris = new net.minecraft.core.particles.ItemParticleOption(
                    ParticleTypes.ITEM, stack.getItem());
            for (int j = 0; j < 14; j++) {
                level.addParticle(debris, at.x, at.y, at.z,
                        fx.nextGaussian() * 0.2, 0.08 + fx.nextDouble() * 0.25, fx.nextGaussian() * 0.2);
            }
        }
        // One sound however many pieces shattered.
        if (any) {
            Vector3d c = body.torsoCenter();
            level.playLocalSound(c.x, c.y, c.z, SoundEvents.ITEM_BREAK.value(),
                    SoundSource.PLAYERS, 1, 0.8f, false);
            level.playLocalSound(c.x, c.y, c.z, SoundEvents.ARMOR_EQUIP_IRON.value(),
                    SoundSource.PLAYERS, 0.8f, 0.6f, false);
        }
    }

    /** Limbs torn away: the stump answers at once, not when the body lands. */
    void mutilated(net.minecraft.world.level.Level level) {
        bleeds = true;
        bleedTicks = Math.max(bleedTicks, 400);
        // Each stump beyond the first adds 0.3 on top of at least 1.05. For example, three stumps
        // give 1.65. The max(0, …) keeps a body with no stumps from subtracting.
        poolMax = Math.max(poolMax, 1.05F) + 0.3F * Math.max(0, body.stumps().size() - 1);
        for (Vector3d stump : body.stumps()) stumpJet(level, stump, 1.0, 26);
        // Repaint the skin so the new stumps show.
        if (woundDynamic != null) {
            // Frees the old painted copy and clears the state, so the next skin() call paints
            // again with the same seed plus the new stumps.
            woundDynamic.close();
            woundDynamic = null;
        }
        woundTexture = null;
        woundsDone = false;
    }

    private static boolean supported(net.minecraft.world.level.Level level, Vec3 at) {
        BlockPos below = BlockPos.containing(at.x, at.y - 0.02, at.z);
        var shape = level.getBlockState(below).getCollisionShape(level, below);
        // A fence or wall tops out above its own block, so an empty block may stand on one.
        if (shape.isEmpty()) shape = level.getBlockState(below = below.below()).getCollisionShape(level, below);
        // The point counts as supported only if the block 0.02 below (or, when that is empty, the
        // one under it) has a collision shape whose top is within 0.03 of it. On a full block at
        // y 63 a point at 64.0 passes; on a bottom slab the top is 63.5, so it fails.
        return !shape.isEmpty() && Math.abs(below.getY() + shape.max(Direction.Axis.Y) - at.y) < 0.03;
    }

    /** Particles poured from where something left no longer is. */
    private void spill(net.minecraft.world.level.Level level, Vec3 at, ParticleOptions type, int count) {
        for (int i = 0; i < count; i++) {
            level.addParticle(type, at.x + random.nextGaussian() * 0.35, at.y,
                    at.z + random.nextGaussian() * 0.35, 0, -0.05, 0);
        }
    }

    /**
     * One hit's worth of arterial spray, shaped by how it was taken.
     * Edge weapons open a long low curtain along the cut; blunt ones fracture
     * and shatter outward; crushed bodies let everything out at once.
     */
    private void sprayBlood(net.minecraft.world.level.Level level) {
        if (body.bony) return;
        Vector3d wound = body.woundPoint();
        Vector3d push = cause.push() != null
                ? new Vector3d(cause.push().x, 0, cause.push().z).normalize() : randomHorizontal();
        Vector3d side = new Vector3d(-push.z, 0, push.x);
        Vector3d up = new Vector3d(0, 1, 0);
        Vector3d torso = body.torsoCenter();

        switch (cause.wound()) {
            // A heavy cut: a wide cone along the blow, half upward.
            case CHOP -> {
                cone(wound, new Vector3d(push).fma(0.5, up), 0.4, 0.12, 0.34, 46, 0.03, 0.08);
                backSpatter(wound, push, 14);
                BloodSplatter.mist(level, wound, new Vector3d(push).mul(0.2), 20, 0.15);
            }
            // Beheading: a fountain from the neck.
            case BEHEAD -> {
                Vector3d neck = body.neckPoint();
                cone(neck, new Vector3d(push).fma(1.5, up), 0.35, 0.12, 0.34, 50, 0.025, 0.08);
                backSpatter(neck, push, 12);
                BloodSplatter.mist(level, neck, new Vector3d(0, 0.15, 0), 22, 0.15);
            }
            // Bones break from many points at once: it comes from everywhere.
            case SHATTERED, CRUSHED -> {
                int count = cause.wound() == DeathCause.Wound.SHATTERED ? 90 : 60;
                Vector3d from = cause.wound() == DeathCause.Wound.CRUSHED && body.crushed == 1
                        ? body.particle(Ragdoll.HEAD) : torso;
                for (int i = 0; i < count; i++) {
                    Vector3d dir = randomHorizontal().mul(0.08 + random.nextDouble() * 0.28)
                            .add(0, 0.03 + random.nextDouble() * 0.12, 0);
                    drop(new Vector3d(from).add(random.nextGaussian() * 0.2, -0.05, random.nextGaussian() * 0.2),
                            dir, size(0.022, 0.07));
                }
                BloodSplatter.mist(level, from, new Vector3d(0, 0.05, 0), 20, 0.35);
            }
            // A blast sprays in every direction; a body torn apart by it also
            // throws large clots and block debris.
            case BLAST -> {
                boolean hard = burst || cause.underfoot();
                int spray = hard ? 170 : 130;
                for (int i = 0; i < spray; i++) {
                    // Everything out: up, down, and holding the old direction.
                    Vector3d dir = new Vector3d(random.nextGaussian(), 0, random.nextGaussian());
                    // normalize() changes dir in place and returns it, so this sets the height on
                    // a unit horizontal vector. The next line normalises again, scales the speed
                    // to 0.12 to 0.57, and adds a little of the push.
                    dir.normalize().y = 0.15 + Math.abs(random.nextGaussian()) * 0.6;
                    dir.normalize().mul(0.12 + random.nextDouble() * 0.45).fma(0.15, push);
                    drop(new Vector3d(torso).add(random.nextGaussian() * 0.2,
                            random.nextGaussian() * 0.2, random.nextGaussian() * 0.2), dir, size(0.022, 0.085));
                }
                if (hard) {
                    for (int i = 0; i < 16; i++) {
                        Vector3d dir = randomHorizontal().mul(0.15 + random.nextDouble() * 0.3)
                                .fma(0.2, push).add(0, 0.12 + random.nextDouble() * 0.25, 0);
                        drop(new Vector3d(torso), dir, size(0.08, 0.14));
                    }
                    BloodSplatter.mist(level, torso, new Vector3d(push).mul(0.2), 40, 0.4);
                    if (ClientConfig.bloodScale() > 0) {
                        var fx = level.getRandom();
                        for (int i = 0; i < 36; i++) level.addParticle(BLOOD_DROP,
                                torso.x, torso.y, torso.z, fx.nextGaussian() * 0.35,
                                0.1 + fx.nextDouble() * 0.4, fx.nextGaussian() * 0.35);
                    }
                } else BloodSplatter.mist(level, torso, new Vector3d(push).mul(0.2), 30, 0.35);
            }
            // A curtain along the cut, swept to one side like the swing.
            case SLASH, SEVER, WITHER_CUT -> {
                double sweep = random.nextBoolean() ? 1 : -1;
                for (int i = 0; i < 42; i++) {
                    double t = random.nextDouble() * 2 - 1;
                    Vector3d origin = new Vector3d(wound).fma(t * 0.28, side)
                            .add(0, random.nextGaussian() * 0.05, 0);
                    Vector3d vel = new Vector3d(side).mul(sweep * (0.10 + 0.22 * random.nextDouble()))
                            .fma(0.04 + 0.10 * random.nextDouble(), push)
                            .fma(0.05 + 0.12 * random.nextDouble(), up);
                    drop(origin, jitter(vel, 0.02), size(0.022, 0.06));
                }
                backSpatter(wound, push, 10);
                BloodSplatter.mist(level, wound, new Vector3d(side).mul(sweep * 0.2), 14, 0.12);
            }
            // A narrow jet out of the far side.
            case STAB -> {
                Vector3d exit = new Vector3d(torso).fma(0.16, push);
                cone(exit, new Vector3d(push).fma(0.2, up), 0.12, 0.22, 0.42, 30, 0.022, 0.055);
                backSpatter(wound, push, 8);
                BloodSplatter.mist(level, exit, new Vector3d(push).mul(0.25), 12, 0.08);
            }
            // Each bite opens flesh in a different place.
            case BITES, ZOMBIE_BITE, FANGS -> {
                int bites = cause.wound() == DeathCause.Wound.BITES ? 4 : 1;
                for (int b = 0; b < bites; b++) {
                    Vector3d at = new Vector3d(torso).add(random.nextGaussian() * 0.20,
                            random.nextGaussian() * 0.35, random.nextGaussian() * 0.20);
                    cone(at, randomHorizontal().add(0, 0.6, 0), 0.4, 0.05, 0.16, 8, 0.018, 0.045);
                }
                BloodSplatter.mist(level, torso, new Vector3d(0, 0.08, 0), 6 * bites, 0.2);
            }
            // Out of the far side of the head.
            case HEADSHOT -> {
                Vector3d head = body.particle(Ragdoll.HEAD);
                Vector3d exit = new Vector3d(head).fma(0.18, push);
                cone(exit, new Vector3d(push).fma(0.15, up), 0.2, 0.15, 0.5, 46, 0.018, 0.06);
                backSpatter(head, push, 5);
                BloodSplatter.mist(level, exit, new Vector3d(push).mul(0.35), 30, 0.14);
            }
            // A wide spray out of the back.
            case BUCKSHOT -> {
                Vector3d exit = new Vector3d(torso).fma(0.16, push);
                cone(exit, new Vector3d(push).fma(0.25, up), 0.35, 0.10, 0.42, 64, 0.018, 0.06);
                backSpatter(wound, push, 10);
                BloodSplatter.mist(level, exit, new Vector3d(push).mul(0.3), 36, 0.3);
            }
            // A fan of small bursts, one per hit, not one theatrical cone.
            case RIDDLED -> {
                for (int i = 0; i < 6; i++) {
                    Vector3d at = new Vector3d(torso).add(random.nextGaussian() * 0.18,
                            random.nextGaussian() * 0.30, random.nextGaussian() * 0.18);
                    cone(at, new Vector3d(push).fma(0.10, up), 0.20, 0.10, 0.35, 8, 0.018, 0.045);
                }
                BloodSplatter.mist(level, torso, new Vector3d(push).mul(0.25), 24, 0.30);
            }
            // One round: a small, precise opening, quick back-spatter.
            case GUNSHOT -> {
                Vector3d exit = new Vector3d(torso).fma(0.16, push).add(0, 0.10, 0);
                cone(exit, new Vector3d(push).fma(0.1, up), 0.14,
                        0.15, 0.40 + 0.15 * cause.gore(), 22, 0.018, 0.05);
                backSpatter(wound, push, 3);
                BloodSplatter.mist(level, exit, new Vector3d(push).mul(0.3), 14, 0.08);
            }
            // Falls rupture from the inside: blood spreads low all around.
            case FALL -> {
                for (int i = 0; i < 26; i++) {
                    Vector3d dir = randomHorizontal().mul(0.07 + random.nextDouble() * 0.17)
                            .add(0, 0.05 + random.nextDouble() * 0.12, 0);
                    drop(new Vector3d(torso).add(0, -0.1, 0), dir, size(0.02, 0.05));
                }
            }
            // Torn open from many sides at once.
            case MAUL -> {
                for (int i = 0; i < 70; i++) {
                    Vector3d dir = randomHorizontal().mul(0.06 + random.nextDouble() * 0.22)
                            .add(0, 0.05 + random.nextDouble() * 0.20, 0);
                    drop(new Vector3d(torso).add(random.nextGaussian() * 0.15,
                            random.nextGaussian() * 0.2, random.nextGaussian() * 0.15), dir, size(0.025, 0.075));
                }
                BloodSplatter.mist(level, torso, new Vector3d(0, 0.1, 0), 24, 0.3);
            }
            // A short, weak line from the wound.
            case CHANNELED -> {
                cone(wound, new Vector3d(push).fma(0.2, up), 0.25, 0.06, 0.18, 10, 0.018, 0.04);
            }
            // One small burst per arrow.
            case PUNCTURE -> {
                // At least one burst even with no arrows left in the body.
                int arrows = Math.max(1, body.arrows.size());
                for (int a = 0; a < arrows; a++) {
                    Vector3d at = new Vector3d(wound).add(random.nextGaussian() * 0.18,
                            random.nextGaussian() * 0.25, random.nextGaussian() * 0.18);
                    cone(at, new Vector3d(push).fma(0.15, up), 0.3, 0.06, 0.18, 6, 0.018, 0.04);
                    backSpatter(at, push, 2);
                }
                BloodSplatter.mist(level, wound, new Vector3d(push).mul(0.15), 6 + 2 * arrows, 0.15);
            }
            // Three parallel cuts slash open along the attack.
            case CLAW -> {
                double sweep = random.nextBoolean() ? 1 : -1;
                for (int k = -1; k <= 1; k++) {
                    Vector3d dir = new Vector3d(side).mul(sweep).fma(0.5 + k * 0.35, push).fma(0.4, up);
                    cone(new Vector3d(wound).fma(k * 0.08, up), dir, 0.12, 0.08, 0.22, 8, 0.018, 0.04);
                }
                BloodSplatter.mist(level, wound, new Vector3d(side).mul(sweep * 0.15), 8, 0.1);
            }
            // Each ear opens on its own, small and high.
            case EARS -> {
                Vector3d head = body.particle(Ragdoll.HEAD);
                Vector3d left = Ragdoll.torsoAxes(body.lerped(1))[0];
                cone(new Vector3d(head).fma(0.25, left), new Vector3d(left).add(0, 0.3, 0), 0.3, 0.05, 0.14, 8, 0.015, 0.035);
                cone(new Vector3d(head).fma(-0.25, left), new Vector3d(left).negate().add(0, 0.3, 0), 0.3, 0.05, 0.14, 8, 0.015, 0.035);
            }
            // Skin breaking: a bead, not a jet.
            case PRICKS -> {
                for (int i = 0; i < 12; i++) {
                    Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
                    drop(p, new Vector3d(random.nextGaussian() * 0.03, 0.02, random.nextGaussian() * 0.03),
                            size(0.012, 0.025));
                }
            }
            case BRUISE -> {
                if (cause.kind() == DeathCause.Kind.CRUSH) {
                    Vector3d head = body.particle(Ragdoll.HEAD);
                    for (int i = 0; i < 22; i++) {
                        drop(head, randomHorizontal().mul(0.06 + random.nextDouble() * 0.16)
                                .add(0, 0.04, 0), size(0.02, 0.05));
                    }
                }
            }
            default -> {}
        }
        // After the switch, so this adds to whatever the wound already sprayed.
        if (cause.kind() == DeathCause.Kind.HEAVY || cause.kind() == DeathCause.Kind.SONIC) {
            // Heavy blows and sonic booms bleed from the head.
            cone(body.particle(Ragdoll.HEAD), new Vector3d(push).mul(0.6).add(0, 1, 0), 0.5, 0.08, 0.22, 18, 0.018, 0.045);
            BloodSplatter.mist(level, body.particle(Ragdoll.HEAD), new Vector3d(0, 0.1, 0), 8, 0.1);
        }
    }

    /** A cone of drops around a direction. */
    private void cone(Vector3d origin, Vector3d direction, double spread,
                      double minSpeed, double maxSpeed, int count, double minSize, double maxSize) {
        // This works on a copy, so the caller's direction is untouched. Gaussian noise is added
        // and the result renormalised: a spread of 0.1 gives a tight jet and 0.5 a wide fan. Speed
        // is uniform between min and max.
        Vector3d dir = new Vector3d(direction).normalize();
        for (int i = 0; i < count; i++) {
            Vector3d v = new Vector3d(dir)
                    .add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread)
                    .normalize().mul(minSpeed + random.nextDouble() * (maxSpeed - minSpeed));
            drop(origin, v, size(minSize, maxSize));
        }
    }

    /** Spatter back toward the attacker, slower and flatter than the jet. */
    private void backSpatter(Vector3d at, Vector3d push, int count) {
        cone(at, new Vector3d(push).negate().add(0, 0.25, 0), 0.35, 0.08, 0.2, count, 0.012, 0.028);
    }

    /** A jet out of a stump, away from the torso. */
    private void stumpJet(net.minecraft.world.level.Level level, Vector3d stump, double strength, int count) {
        if (body.bony) return;
        // The jet points away from the torso, with 0.35 of lift added after normalising, so it
        // always arcs upward.
        Vector3d out = new Vector3d(stump).sub(body.torsoCenter()).normalize().add(0, 0.35, 0);
        cone(stump, out, 0.22, 0.06 * strength, 0.3 * strength, count, 0.022, 0.055);
        // Never fewer than one mist particle: at strength 0.15, 4 × 0.15 truncates to 0 and is
        // raised to 1.
        BloodSplatter.mist(level, stump, new Vector3d(out).mul(0.1), Math.max(1, (int) (4 * strength)), 0.05);
    }

    /**
     * A body hitting water. The spray forms at the water's surface above the
     * point, not at the point itself.
     */
    void splash(net.minecraft.world.level.Level level, Vector3d at, double speed, boolean main) {
        // Splashes slower than 0.05 are ignored. Minor splashes wait out the cooldown; a main
        // splash always plays and starts a 10-tick cooldown.
        if (speed < 0.05 || (!main && splashCooldown > 0)) return;
        BlockPos block = BlockPos.containing(at.x, at.y, at.z);
        double surface = block.getY() + level.getFluidState(block).getHeight(level, block);
        // Climbs at most three blocks of water and stops at the first that is not water. For
        // example, water at 60 to 62 with air at 63 puts the surface at 62 plus that block's fluid
        // height.
        for (int up = 1; up < 4; up++) {
            if (!level.getFluidState(block.above(up)).is(FluidTags.WATER)) break;
            surface = block.getY() + up + level.getFluidState(block.above(up)).getHeight(level, block.above(up));
        }
        double s = Math.min(1.5, speed);
        // Speed is capped at 1.5, so a main splash makes at most 160 particles and a minor one 4
        // to 26.
        int count = main ? (int) (25 + s * 90) : (int) (4 + s * 15);
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double out = (0.05 + random.nextDouble() * 0.2) * (0.4 + s);
            var kind = random.nextInt(3) == 0 ? ParticleTypes.FALLING_WATER : ParticleTypes.SPLASH;
            level.addParticle(kind, at.x + Math.cos(angle) * 0.3, surface + 0.05, at.z + Math.sin(angle) * 0.3,
                    Math.cos(angle) * out, 0.1 + random.nextDouble() * 0.3 * (0.5 + s), Math.sin(angle) * out);
        }
        if (main) {
            // The big one: bubbles, a curtain of fine spray, and a sound.
            for (int i = 0; i < 12 + (int) (s * 20); i++) {
                level.addParticle(ParticleTypes.BUBBLE, at.x + random.nextGaussian() * 0.35,
                        surface - 0.3 - random.nextDouble() * 0.8, at.z + random.nextGaussian() * 0.35,
                        0, 0.05, 0);
                level.addParticle(ParticleTypes.CLOUD, at.x + random.nextGaussian() * 0.5, surface + 0.05,
                        at.z + random.nextGaussian() * 0.5, random.nextGaussian() * 0.01, 0.01, random.nextGaussian() * 0.01);
            }
            level.playLocalSound(at.x, surface, at.z, speed > 0.35 ? SoundEvents.PLAYER_SPLASH_HIGH_SPEED : SoundEvents.PLAYER_SPLASH,
                    SoundSource.PLAYERS, (float) Math.min(1, 0.3 + s * 0.6), 0.8f + random.nextFloat() * 0.3f, false);
            splashCooldown = 10;
        }
    }

    /** A drip from a wound; under water it clouds instead. */
    private void dripFrom(Vector3d at) {
        if (body.bony) return;
        // Inside any fluid the drip becomes one mist particle instead of a drop.
        if (!body.owner.level().getFluidState(BlockPos.containing(at.x, at.y, at.z)).isEmpty()) {
            BloodSplatter.mist(body.owner.level(), at, new Vector3d(0, 0.01, 0), 1, 0.1);
        } else {
            drop(new Vector3d(at).add(random.nextGaussian() * 0.03, -0.05, random.nextGaussian() * 0.03),
                    new Vector3d(random.nextGaussian() * 0.01, -0.02, random.nextGaussian() * 0.01),
                    size(0.018, 0.035));
        }
    }

    /** One blood drop, thinned or doubled by the blood setting. */
    private void drop(Vector3d at, Vector3d velocity, double size) {
        if (body.bony) return;
        // The seed is drawn before the blood setting is checked, so the body's random sequence
        // advances by the same amount whatever the setting is, and every later roll in a burst
        // stays the same.
        long seed = this.random.nextLong();
        double scale = ClientConfig.bloodScale();
        if (scale == 0) return;
        // Below full scale, half the drops are skipped.
        if (scale < 1 && (seed & 1L) == 0) return;
        BloodSplatter.drop(at, velocity, size, seed);
        // Above full scale, some drops split in two on the way — a spray that
        // thickens as the dial goes up.
        if (scale > 1 && (seed & 1L) == 0) {
            // Speed factor 0.85 plus 0 to 15 fiftieths, so 0.85 to 1.15 of the original velocity.
            // The second seed may wrap on overflow; it only needs to differ from the first.
            Vector3d v = new Vector3d(velocity).mul(0.85 + ((seed >>> 8) & 15) / 50.0);
            BloodSplatter.drop(at, v, size * 0.8, seed * 31 + 7);
        }
    }
    private Vector3d jitter(Vector3d v, double amount) {
        return v.add(random.nextGaussian() * amount, random.nextGaussian() * amount, random.nextGaussian() * amount);
    }

    private double size(double min, double max) {
        return min + random.nextDouble() * (max - min);
    }

    private Vector3d randomHorizontal() {
        double angle = random.nextDouble() * Math.PI * 2;
        return new Vector3d(StrictMath.cos(angle), 0, StrictMath.sin(angle));
    }

    // ======================================================================
    //  Fire, ash, disintegration
    // ======================================================================

    private void tickFire(net.minecraft.world.level.Level level) {
        boolean fierce = cause.kind() == DeathCause.Kind.LAVA;
        if (burnTicks > 0) {
            // Water puts the fire out.
            if (body.torsoWet() && !body.submerged(level, true)) {
                extinguish(level);
                return;
            }
            burnTicks--;
            // While submerged in lava the fire never drops below 20 ticks, so it cannot run out
            // there.
            if (fierce && body.submerged(level, true)) burnTicks = Math.max(burnTicks, 20);
            // Char rises by charTarget/burnDuration per tick, doubled for lava, so a lava body
            // reaches full char after 45 of its 90 ticks. The min caps the level at the target.
            charLevel = Math.min(charTarget, charLevel + charTarget / burnDuration * (fierce ? 2 : 1));

            for (int i = 0; i < 2; i++) {
                Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
                fireFx(level, ParticleTypes.FLAME,
                        p.x + random.nextGaussian() * 0.1, p.y + 0.05, p.z + random.nextGaussian() * 0.1,
                        0, 0.02 + random.nextDouble() * 0.03, 0);
            }
            if (random.nextFloat() < 0.3F) {
                Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
                fireFx(level, random.nextFloat() < 0.25F ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                        p.x, p.y + 0.2, p.z, 0, 0.04, 0);
            }
            if (random.nextInt(28) == 0) {
                Vector3d p = body.torsoCenter();
                level.playLocalSound(p.x, p.y, p.z, SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS,
                        0.8F + random.nextFloat() * 0.4F, 0.8F + random.nextFloat() * 0.3F, false);
            }

            // This is reached only when the countdown itself hits 0. extinguish() zeroes burnTicks
            // directly, so a body put out by water never turns to ash. FIRE_EFFECTS is read at
            // this one moment.
            if (burnTicks == 0) {
                // Fires that turn the body to ash crumble it; the rest leave it smoking.
                if (turnsToAsh && ClientConfig.FIRE_EFFECTS.get()) ashTicks = 0;
                else smokeTicks = 300;
            }
        }
        // ashTicks counts to ASH_TICKS (70) and then crumbles the body. tint() fades the body out
        // over the same count.
        if (ashTicks >= 0 && !disintegrated) {
            ashTicks++;
            for (int i = 0; i < 4; i++) {
                Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
                var type = switch (random.nextInt(4)) {
                    case 0 -> ParticleTypes.WHITE_ASH;
                    case 1 -> ParticleTypes.SMOKE;
                    default -> ParticleTypes.ASH;
                };
                fireFx(level, type, p.x + random.nextGaussian() * 0.15, p.y, p.z + random.nextGaussian() * 0.15,
                        random.nextGaussian() * 0.02, 0.01, random.nextGaussian() * 0.02);
            }
            if (ashTicks >= ASH_TICKS) crumble(level);
        }
        if (smokeTicks > 0) {
            smokeTicks--;
            // Smoke chance follows the remaining time: 35% at 300 ticks, 17.5% at 150. Longer
            // counts such as lightning's 500 start higher.
            if (random.nextFloat() < smokeTicks / 300F * 0.35F) {
                Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
                fireFx(level, ParticleTypes.SMOKE, p.x, p.y + 0.1, p.z, 0, 0.03, 0);
            }
        }
    }

    /** Every fire effect routes through here so it can be switched off whole. */
    private static void fireFx(net.minecraft.world.level.Level level, ParticleOptions type,
                               double x, double y, double z, double vx, double vy, double vz) {
        // crumble() and extinguish() call addParticle directly, so their bursts show even with
        // fire effects off.
        if (ClientConfig.FIRE_EFFECTS.get()) level.addParticle(type, x, y, z, vx, vy, vz);
    }

    /** Puts the fire out with a puff of steam and a hiss. */
    private void extinguish(net.minecraft.world.level.Level level) {
        burnTicks = 0;
        smokeTicks = 200;
        Vector3d c = body.torsoCenter();
        for (int i = 0; i < 12; i++) {
            level.addParticle(ParticleTypes.CLOUD, c.x + random.nextGaussian() * 0.3, c.y + 0.3,
                    c.z + random.nextGaussian() * 0.3, 0, 0.05, 0);
        }
        level.playLocalSound(c.x, c.y, c.z, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.PLAYERS, 0.7F, 1.2F, false);
    }

    private void crumble(net.minecraft.world.level.Level level) {
        // Set first so the ash pile is the only thing left to draw.
        disintegrated = true;
        Vector3d c = body.torsoCenter();
        for (int i = 0; i < 60; i++) {
            Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
            level.addParticle(random.nextBoolean() ? ParticleTypes.ASH : ParticleTypes.WHITE_ASH,
                    p.x + random.nextGaussian() * 0.2, p.y + random.nextDouble() * 0.2, p.z + random.nextGaussian() * 0.2,
                    random.nextGaussian() * 0.04, 0.02 + random.nextDouble() * 0.05, random.nextGaussian() * 0.04);
        }
        for (int i = 0; i < 10; i++) {
            level.addParticle(ParticleTypes.LARGE_SMOKE,
                    c.x + random.nextGaussian() * 0.3, c.y, c.z + random.nextGaussian() * 0.3, 0, 0.03, 0);
        }
        level.playLocalSound(c.x, c.y, c.z, SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 1, 0.6f, false);
        // An ash pile on the ground where the body was.
        ashPile = ground(level, new Vec3(c.x, c.y, c.z));
    }

    // ======================================================================
    //  Blood
    // ======================================================================


    /** Blood left for a drag trail; -1 until first worked out. */
    private double trailBlood = -1;

    /**
     * Drops along the ground behind a corpse that is being carried.
     *
     * One roll a tick and nothing else when it is not happening: the movement
     * check comes first, so standing still costs a comparison.
     */
    private void tickTrail(net.minecraft.world.level.Level level) {
        // Worked out on the first call. In tick() that comes after the first-frame block, so
        // bleeding added there counts. For example, a bleeding body with a pool at gore 1 starts
        // at 1.0 and empties after 250 drops.
        if (trailBlood < 0) {
            // A dry body drags nothing; one with a pool coming leaves more
            // than one merely bleeding. Gore scales it, the way it scales a pool.
            trailBlood = !bleeds ? 0 : (poolMax > 0.05F ? 1.0 : 0.35) * cause.gore();
        }
        if (body.carrier == null || trailBlood <= 0
                || disintegrated || ClientConfig.bloodScale() == 0) return;
        var motion = body.carrier.getDeltaMovement();
        double speed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        if (speed < 0.02) return;   // put down: the pool is where the trail ended

        var fx = level.getRandom();
        // Faster drags mark more often; a walk leaves a bead every few strides.
        double chance = Math.min(1.0, speed * 2.2) * Math.min(1.0, 0.25 + trailBlood);
        if (fx.nextDouble() >= chance) return;
        Vector3d at = fx.nextBoolean() ? body.woundPoint() : body.torsoCenter();
        BloodSplatter.drop(new Vector3d(at).add(fx.nextGaussian() * 0.08, -0.1,
                fx.nextGaussian() * 0.08), new Vector3d(fx.nextGaussian() * 0.01, -0.05,
                fx.nextGaussian() * 0.01), 0.025 + fx.nextDouble() * 0.03 * Math.min(1.0, trailBlood),
                fx.nextLong());
        // It runs out, a little with every drop.
        trailBlood -= 0.004;
    }

    private void tickBlood(net.minecraft.world.level.Level level) {
        if (body.bony) return;
        tickTrail(level);
        if (!bleeds || disintegrated) return;

        if (bleedTicks > 0) {
            bleedTicks--;
            // Drips slow once the worst has bled out.
            if (random.nextInt(bleedTicks > 100 ? 4 : 9) == 0) dripFrom(body.woundPoint());
        }
        // The pool is placed only once the body has settled and only before age 2400. It is cast
        // from 0.2 above the wound so the ray starts above the surface. If ground returns null, it
        // tries again next tick.
        if (pool == null && poolMax > 0.05F && body.isSettled() && body.age < 2400) {
            Vector3d at = body.woundPoint();
            pool = ground(level, new Vec3(at.x, at.y + 0.2, at.z));
            poolAngle = random.nextFloat() * (float) Math.PI * 2;
        }
        if (pool != null) {
            poolAge++;
            // When the ground under the pool is lost, the pool spills and halves its peak. It can
            // form again, smaller, once the body settles, and poolAge restarts so it grows again.
            if (!supported(level, pool)) {
                spill(level, pool, BLOOD_DROP, 25);
                pool = null;
                poolAge = 0;
                poolMax *= 0.5F;
            }
        }
    }

    /** The ground under a point, or null when there is none close enough. */
    private Vec3 ground(net.minecraft.world.level.Level level, Vec3 from) {
        // Casts two blocks down. Fluids stop the ray so a water surface is not passed through, and
        // the fluid check then rejects that hit. Only the top face of a dry block counts.
        var hit = level.clip(new net.minecraft.world.level.ClipContext(from,
                from.add(0, -2, 0), net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.ANY, body.owner));
        return hit.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK
                && hit.getDirection() == Direction.UP
                && level.getFluidState(hit.getBlockPos()).isEmpty()
                ? hit.getLocation() : null;
    }

    // ======================================================================
    //  Rendering
    // ======================================================================

    /**
     * RGBA multiplier for the body. Every effect that has a colour answers
     * through here.
     */
    float[] tint() {
        float r = 1, g = 1, b = 1, a = 1;

        // The way it was found.
        switch (cause.kind()) {
            case DROWN -> { r = 0.78f; g = 0.86f; b = 1.0f; }
            case FREEZE -> { r = 0.80f; g = 0.90f; b = 1.0f; }
            case WITHER -> { r = 0.42f; g = 0.40f; b = 0.40f; }
            case MAGIC -> { r = 0.90f; g = 0.96f; b = 0.90f; }
            case HANGED -> { r = 0.84f; g = 0.85f; b = 0.97f; }
            case BLED_OUT -> { r = 0.93f; g = 0.87f; b = 0.87f; }
            default -> {}
        }
        switch (cause.wound()) {
            case WITHER_CUT -> { r *= 0.82f; g *= 0.80f; b *= 0.80f; }
            case ZOMBIE_BITE -> {
                // The change creeps in over two minutes.
                float t = Math.min(1, body.age / 2400F);
                r *= 1 - 0.30f * t; g *= 1 - 0.05f * t; b *= 1 - 0.35f * t;
            }
            case DRAGON_BURN -> { r *= 0.93f; g *= 0.86f; }
            case PUFFED -> { r *= 0.86f; b *= 0.80f; }
            case STARVED -> { r *= 0.94f; g *= 0.93f; b *= 0.95f; }
            default -> {}
        }
        // Frozen solid washes the colour away gradually, not at the moment of
        // death: a body pulled straight out has not had time to chill.
        float ice = body.ice();
        r *= Mth.lerp(ice, 1, 0.78f);
        g *= Mth.lerp(ice, 1, 0.90f);
        // Left under water long enough, the skin pales.
        float drowned = Math.min(1f, body.underwaterTicks / 300f) * (cause.kind() == DeathCause.Kind.DROWN ? 0 : 1);
        r *= Mth.lerp(drowned, 1, 0.80f);
        g *= Mth.lerp(drowned, 1, 0.87f);

        // Char from fire, toned down on bones; off when fire effects are.
        float charred = ClientConfig.FIRE_EFFECTS.get() ? charLevel * (body.bony ? 0.3f : 1f) : 0f;
        r *= Mth.lerp(charred, 1, CHARRED[0]);
        g *= Mth.lerp(charred, 1, CHARRED[1]);
        b *= Mth.lerp(charred, 1, CHARRED[2]);

        if (burnTicks > 0) {
            // The fire's orange glow, flickering.
            float flick = 0.9f + FLICKER.nextFloat() * 0.1f;
            g *= 0.88f * flick;
            b *= 0.72f * flick;
        }
        if (ashTicks >= 0) {
            float t = Math.min(1, ashTicks / (float) ASH_TICKS);
            float ash = Mth.lerp(t, 1, 2.2f);
            // Ash pushes the colour up to 2.2 times toward grey, capped at 0.45, 0.43 and 0.41.
            // Alpha falls as 1 − t², so at half way the body is still 0.75 opaque.
            r = Math.min(0.45f, r * ash);
            g = Math.min(0.43f, g * ash);
            b = Math.min(0.41f, b * ash);
            a = 1 - t * t;
        }
        if (body.handOver >= 0) a *= Math.max(0, 1 - body.handOver / 20f);
        if (cause.kind() == DeathCause.Kind.VOID) {
            // Fallen into the void: fades to nothing.
            float t = Mth.clamp((body.age - 20) / 60f, 0, 1);
            r *= 1 - t; g *= 1 - t; b *= 1 - t;
            a *= 1 - t * t;
        }
        float[] tint = {r, g, b, a};
        // Runs last, on the finished values.
        CorpseDecay.rot(body, tint);
        return tint;
    }

    /** This body's skin, with its wounds painted into it. */
    Identifier skin() {
        Identifier original = body.ownerTexture();
        // Once painted, this copy is returned without looking at the original.
        if (woundTexture != null) return woundTexture;

        boolean marked = !body.bony && ClientConfig.wounds()
                && (cause.wound() != DeathCause.Wound.NONE || !body.arrows.isEmpty() || !body.stumps().isEmpty() || body.trident != null);
        if (!woundsDone && marked) {
            NativeImage image = Gfx.readTexture(original);
            int w = image == null ? 0 : image.getWidth(), h = image == null ? 0 : image.getHeight();
            // The texture must be square, a multiple of 64 and at least 64, so 64 and 128 pass and
            // 64×32 does not. A missing image reads as 0 and fails.
            if (w < 64 || w != h || w % 64 != 0) {
                if (image != null) image.close();
                // An unusable texture is retried for the first two seconds only.
                woundsDone = body.age > 40;
                return original;
            }

            // A fresh generator from the fixed seed, so every repaint of this body lays down the
            // same splatter.
            var rng = RandomSource.create(seed);
            WoundPainter.paint(image, Ragdoll.slimModel(body.owner), cause, body.hitView, body.arrows, body.trident,
                    body.severed, body.headless, body.headPiece() != null, burst, rng);

            woundTexture = Gfx.register("wounds", image);
            woundDynamic = (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(woundTexture);
            woundsDone = true;
            return woundTexture;
        }
        return original;
    }

    /** Called when the body is done with. */
    void release() {
        if (woundDynamic != null) {
            woundDynamic.close();
            woundDynamic = null;
        }
        // Entries that kept the base texture have no dynamic texture to close.
        armorTextures.values().forEach(t -> { if (t.dynamic != null) t.dynamic.close(); });
        armorTextures.clear();
    }

    // ======================================================================
    //  Worn armour
    // ======================================================================

    /** An armour texture with marks painted on, or the base one when unmarked. */
    private record MarkedTexture(Identifier location, DynamicTexture dynamic) {}

    private final Map<Identifier, MarkedTexture> armorTextures = new HashMap<>();

    private boolean armorBroken(ItemStack stack) {
        // Counts as worn from 60% damage, for example 60 of 100.
        boolean worn = stack.isDamageableItem() && stack.getMaxDamage() > 0
                && stack.getDamageValue() >= stack.getMaxDamage() * 0.6;
        // Fire keeps the metal; blast, heavy impacts and steel in a fight do not.
        boolean violent = cause.kind() == DeathCause.Kind.EXPLOSION
                || cause.kind() == DeathCause.Kind.HEAVY
                || cause.wound() == DeathCause.Wound.CHOP
                || cause.wound() == DeathCause.Wound.MAUL
                || cause.wound() == DeathCause.Wound.BEHEAD
                || cause.wound() == DeathCause.Wound.CRUSHED
                || cause.wound() == DeathCause.Wound.SHATTERED;
        return worn || violent;
    }

    /**
     * Which part a broken piece of armour has lost, or null when it keeps
     * everything.
     */
    WoundPainter.Part armorMissingPiece(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        if (!armorBroken(stack)) return null;
        boolean blast = cause.underfoot();
        // Each slot reads its own bits of the fixed seed, so the answer never changes between
        // frames and the slots are rolled independently. A helm, leggings or boots are lost on one
        // in four underfoot blasts. A broken chestplate always loses a sleeve, whatever the cause.
        long bits = seed >>> 16;
        return switch (slot) {
            // A helm only goes to a blast underfoot, and not always then.
            case HEAD -> blast && (bits & 3) == 0 ? WoundPainter.Part.HEAD : null;
            // A broken chestplate loses a sleeve rather than the whole breastplate.
            case CHEST -> (seed & 8) == 0 ? WoundPainter.Part.LEFT_ARM : WoundPainter.Part.RIGHT_ARM;
            case LEGS -> blast && ((bits >>> 2) & 3) == 0
                    ? ((bits & 16) == 0 ? WoundPainter.Part.LEFT_LEG : WoundPainter.Part.RIGHT_LEG) : null;
            case FEET -> blast && ((bits >>> 5) & 3) == 0
                    ? ((bits & 128) == 0 ? WoundPainter.Part.LEFT_LEG : WoundPainter.Part.RIGHT_LEG) : null;
            default -> null;
        };
    }

    /**
     * The armour's texture with the death painted on it. Cached per source
     * layer for this body.
     */
    Identifier armorTexture(Identifier base, ItemStack stack) {
        // Unmarked layers are cached too, so the decision is made once per base layer. Later
        // changes such as bleeding do not repaint it.
        var cached = armorTextures.get(base);
        if (cached != null) return cached.location;

        boolean bloody = bleeds || cause.gore() > 1;
        boolean burnt = cause.onFire() || cause.kind() == DeathCause.Kind.EXPLOSION || charLevel > 0.2f;
        boolean broken = armorBroken(stack);
        if (!bloody && !burnt && !broken) {
            armorTextures.put(base, new MarkedTexture(base, null));
            return base;
        }

        Minecraft mc = Minecraft.getInstance();
        NativeImage image;
        try (InputStream in = mc.getResourceManager().getResource(base).orElseThrow().open()) {
            image = NativeImage.read(in);
        } catch (Exception e) {
            // A layer that cannot be read is cached as its base, so it is not retried.
            armorTextures.put(base, new MarkedTexture(base, null));
            return base;
        }
        // XOR with the layer's hash gives each layer its own marks, stable across calls.
        var r = RandomSource.create(seed ^ base.hashCode());
        // For example, a 128-wide texture doubles every radius and length.
        int scale = Math.max(1, image.getWidth() / 64);

        // Blood: stains with runs beneath them. Blast and mauling throw more.
        if (bloody) {
            // Gore 1 gives 10 stains, plus 12 for mauling or a blast.
            int splats = (int) (10 * cause.gore()) + (cause.wound() == DeathCause.Wound.MAUL || cause.wound() == DeathCause.Wound.BLAST ? 12 : 0);
            for (int i = 0; i < splats; i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                int radius = (1 + r.nextInt(3)) * scale;
                stain(image, at[0], at[1], radius, 0xFF6E0808, 0.55f + r.nextFloat() * 0.35f, r);
                // The occasional run, darker than the stain.
                for (int d = 1; d <= r.nextInt(5) * scale; d++) {
                    stain(image, at[0], at[1] + radius + d, 0, 0xFF5A0606, 0.6f, r);
                }
            }
        }
        // Soot and scorching; a blast underfoot blackens far more.
        boolean blast = cause.underfoot();
        if (burnt) {
            int patches = blast ? 30 : 14;
            for (int i = 0; i < patches; i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                stain(image, at[0], at[1], (2 + r.nextInt(blast ? 5 : 3)) * scale,
                        0xFF1A1714, (blast ? 0.5f : 0.4f) + r.nextFloat() * 0.3f, r);
            }
        }
        // Blast discolouration: faint tinted patches on the metal.
        if (blast) {
            for (int i = 0; i < 8; i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                stain(image, at[0], at[1], (2 + r.nextInt(3)) * scale,
                        r.nextBoolean() ? 0xFF4A4070 : 0xFF8A6A34, 0.22f + r.nextFloat() * 0.15f, r);
            }
            // Gouges: short bright scrapes with a dark line under each.
            for (int i = 0; i < 12; i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                int dx = r.nextInt(3) - 1, dy = r.nextInt(3) - 1;
                int len = (2 + r.nextInt(4)) * scale;
                // A zero step is turned into one to the right, so every gouge moves.
                if (dx == 0 && dy == 0) dx = 1;
                for (int s = 0; s < len; s++) {
                    stain(image, at[0] + dx * s, at[1] + dy * s, 0, 0xFFD8D4CC, 0.45f, r);
                    stain(image, at[0] + dx * s, at[1] + dy * s + 1, 0, 0xFF141210, 0.4f, r);
                }
            }
            // Dents: a dark patch with a bright highlight at one corner.
            for (int i = 0; i < 7; i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                int radius = (1 + r.nextInt(2)) * scale;
                stain(image, at[0], at[1], radius, 0xFF0E0C0A, 0.45f, r);
                stain(image, at[0] - radius, at[1] - radius, 0, 0xFFE8E4DC, 0.5f, r);
            }
        }
        // Cracks, and holes punched clean through.
        if (broken) {
            // Wandering cracks.
            for (int i = 0; i < 6; i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                int x = at[0], y = at[1];
                // The length bound is rolled again each step, like the runs above.
                for (int s = 0; s < 6 + r.nextInt(8); s++) {
                    stain(image, x, y, 0, 0xFF101010, 0.6f, r);
                    x += r.nextInt(3) - 1;
                    y += r.nextInt(3) - 1;
                }
            }
            // Longer diagonal tears from a blast.
            if (blast) {
                for (int i = 0; i < 6; i++) {
                    int[] at = opaquePixel(image, r);
                    if (at == null) continue;
                    int x = at[0], y = at[1];
                    int dx = r.nextBoolean() ? 1 : -1, dy = r.nextBoolean() ? 1 : -1;
                    for (int s = 0; s < 12 + r.nextInt(12); s++) {
                        stain(image, x, y, 0, 0xFF0A0A0A, 0.75f, r);
                        if (r.nextFloat() < 0.6f) x += dx;
                        if (r.nextFloat() < 0.6f) y += dy;
                        if (r.nextFloat() < 0.12f) dx = -dx;
                    }
                }
            }
            // The hole count is rolled again on each pass as well.
            for (int i = 0; i < 4 + r.nextInt(5) + (blast ? 5 : 0); i++) {
                int[] at = opaquePixel(image, r);
                if (at == null) continue;
                int radius = (blast ? r.nextInt(3) : r.nextInt(2)) * scale;
                // A blast hole is scorched around its rim, and may bleed below.
                if (blast) {
                    // The scorched rim is painted before the hole is cleared, so the ring survives
                    // around it.
                    stain(image, at[0], at[1], radius + scale, 0xFF120E0C, 0.7f, r);
                    if (bloody && r.nextBoolean()) {
                        for (int d = 1; d <= (2 + r.nextInt(5)) * scale; d++) {
                            stain(image, at[0], at[1] + radius + d, 0, 0xFF5A0606, 0.75f, r);
                        }
                    }
                }
                for (int y = -radius; y <= radius; y++) {
                    for (int x = -radius; x <= radius; x++) {
                        int px = at[0] + x, py = at[1] + y;
                        if (px >= 0 && py >= 0 && px < image.getWidth() && py < image.getHeight()) {
                            // Zero writes a fully transparent pixel: a hole through the armour. A
                            // radius of 0 opens one pixel.
                            image.setPixelABGR(px, py, 0);
                        }
                    }
                }
            }
        }

        Identifier location = Gfx.register("armor", image);
        DynamicTexture dynamic = (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(location);
        armorTextures.put(base, new MarkedTexture(location, dynamic));
        return location;
    }

    /**
     * Forty tries. On a mostly transparent texture this returns null, and callers skip that mark.
     */
    private static int[] opaquePixel(NativeImage image, RandomSource r) {
        for (int tries = 0; tries < 40; tries++) {
            int x = r.nextInt(image.getWidth()), y = r.nextInt(image.getHeight());
            if ((Gfx.abgr(image, x, y) >>> 24) > 0) return new int[]{x, y};
        }
        return null;
    }

    private static void stain(NativeImage image, int cx, int cy, int radius, int argb,
                              float amount, RandomSource r) {
        // The colour argument is unpacked as ARGB, while pixels are read and written as ABGR. The
        // original alpha is kept.
        float cr = (argb >> 16) & 255, cg = (argb >> 8) & 255, cb = argb & 255;
        for (int y = cy - radius; y <= cy + radius; y++) {
            for (int x = cx - radius; x <= cx + radius; x++) {
                if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) continue;
                // The +1 rounds the circle out: radius 1 fills the full 3×3, and radius 2 keeps
                // (2,1) but drops (2,2).
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius + 1) continue;
                if (r.nextFloat() < 0.15f) continue;   // ragged edge
                int old = Gfx.abgr(image, x, y);
                // Transparent pixels are never stained, so cut-out parts of a texture stay empty.
                if ((old >>> 24) == 0) continue;
                float or = old & 255, og = (old >> 8) & 255, ob = (old >> 16) & 255;
                int nr = (int) Mth.lerp(amount, or, cr);
                int ng = (int) Mth.lerp(amount, og, cg);
                int nb = (int) Mth.lerp(amount, ob, cb);
                image.setPixelABGR(x, y, (old & 0xFF000000) | (nb << 16) | (ng << 8) | nr);
            }
        }
    }

    /** Decals lying on the ground around the body. */
    void renderGround(Vec3 camera, float partialTick) {
        // Both decals draw only while their positions are set.
        var level = body.owner.level();
        double blood = ClientConfig.bloodScale();
        if (pool != null && blood > 0) {
            // The pool spreads out, easing toward its full size.
            float grow = (float) Math.sqrt(blood) * (1 - (float) Math.exp(-(poolAge + partialTick) / 90.0));
            // Darkens as it dries.
            float dry = Mth.lerp(Math.min(1, poolAge / 2400f), 1, 0.7f);
            float alpha = 0.93f * (1 - poolGone);   // fades as it dries away
            // Drying away halves the size and takes the alpha to 0. The two decal lifts differ so
            // the ash can lie over a pool and both stay just off the block top.
            decal(camera, level, pool, poolMax * grow * (1 - poolGone * 0.5f), poolAngle,
                    Textures.pool((int) (seed & 3)), dry, alpha, 0.011);
        }
        if (ashPile != null) {
            float grow = Math.min(1, (ashPileAge + partialTick) / 20f);
            // The pile grows over 20 ticks and reuses poolAngle, which is 0 if no pool was ever
            // placed.
            decal(camera, level, ashPile, 0.55F * grow, poolAngle, Textures.ash(), 1, 1, 0.013);
        }
    }

    /** Things around the body rather than on it: ropes, and the flames. */
    void renderExtras(Vec3 camera, float cameraYaw, float partialTick, boolean hideHead) {
        var level = body.owner.level();

        // Ropes and chains the body is pinned by.
        for (Ragdoll.Pin pin : body.pins) {
            Vector3d end = body.ropeEnd(pin, partialTick);
            int light = LightCoordsUtil.getLightCoords(level,
                    BlockPos.containing(end.x, end.y + 0.3, end.z));
            strand(camera, pin.anchor(), end, pin.chain(), light);
        }

        // Flames over the torso, feet and head while it burns.
        if (burnTicks <= 0 || disintegrated || !ClientConfig.FIRE_EFFECTS.get()) return;
        Vector3d[] p = body.lerped(partialTick);
        Vector3d torso = new Vector3d(p[Ragdoll.L_SHOULDER]).add(p[Ragdoll.R_SHOULDER]).add(p[Ragdoll.L_HIP]).add(p[Ragdoll.R_HIP]).mul(0.25);
        // Full size from 28 ticks left, for example 0.55 at 10, shrinking as the fire runs out.
        float strength = Math.min(1, burnTicks / 40F + 0.3F);
        flame(camera, cameraYaw, torso, 0.85F * strength, 1.0F);
        flame(camera, cameraYaw, new Vector3d(p[Ragdoll.L_FOOT]).add(p[Ragdoll.R_FOOT]).mul(0.5), 0.6F * strength, 0.7F);
        if (!hideHead) flame(camera, cameraYaw, p[Ragdoll.HEAD], 0.55F * strength, 0.7F);
    }

    /** A rope or chain between two points, drawn as two crossed quads. */
    private static void strand(Vec3 camera, Vector3d from, Vector3d to, boolean chain, int light) {
        Vector3d d = new Vector3d(to).sub(from);
        double length = d.length();
        // Skips near-zero lengths, which would otherwise be divided by below.
        if (length < 0.01) return;
        d.div(length);
        // Two widths at right angles, enough for the texture not to collapse
        // edge-on when you walk around it.
        Vector3d a = new Vector3d(d).cross(Math.abs(d.y) > 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0)).normalize();
        Vector3d b = new Vector3d(d).cross(a).normalize();
        double half = chain ? 0.04 : 0.03;    // chains read thicker

        // Uses a slice of the texture in proportion to length, up to four blocks.
        float v1 = (float) Math.min(1, length / 4);

        Vector3d f = new Vector3d(from).sub(camera.x, camera.y, camera.z);
        Vector3d t = new Vector3d(to).sub(camera.x, camera.y, camera.z);
        Gfx.custom(RenderTypes.entityCutout(Textures.strand(chain)), (ps, vc) -> {
            Matrix4f m = ps.last().pose();
            var pose = ps.last();
            for (Vector3d s : new Vector3d[]{a, b}) {
                Vector3d n = new Vector3d(d).cross(s);
                // Each corner is a side sign, an end (0 at from, 1 at to) and a u coordinate.
                double[][] corners = {{-1, 0, 0}, {1, 0, 1}, {1, 1, 1}, {-1, 1, 0}};
                for (double[] c : corners) {
                    Vector3d at = new Vector3d(c[1] == 0 ? f : t).fma(c[0] * half, s);
                    vc.addVertex(m, (float) at.x, (float) at.y, (float) at.z)
                            .setColor(255, 255, 255, 255).setUv((float) c[2], c[1] == 0 ? 0 : v1)
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                            .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
                }
            }
        });
    }

    /** A flat textured square on the ground, turned by the given angle. */
    private static void decal(Vec3 camera, net.minecraft.world.level.Level level, Vec3 at, float radius, float angle,
                              Identifier texture, float shade, float alpha, double lift) {
        if (radius < 0.01F) return;
        // Lit by the light just above the decal.
        int light = LightCoordsUtil.getLightCoords(level, BlockPos.containing(at.x, at.y + 0.1, at.z));
        Gfx.ground(RenderTypes.entityTranslucent(texture), (poseStack, vc) -> {
            poseStack.pushPose();
            poseStack.translate(at.x - camera.x, at.y + lift - camera.y, at.z - camera.z);
            poseStack.rotate(Axis.YP.rotation(angle));
            Matrix4f m = poseStack.last().pose();
            var pose = poseStack.last();
            float[][] corners = {{-radius, -radius, 0, 0}, {-radius, radius, 0, 1},
                    {radius, radius, 1, 1}, {radius, -radius, 1, 0}};
            for (float[] c : corners) {
                vc.addVertex(m, c[0], 0, c[1]).setColor(shade, shade, shade, alpha)
                        .setUv(c[2], c[3]).setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(light).setNormal(pose, 0, 1, 0);
            }
            poseStack.popPose();
        });
    }

    private static void flame(Vec3 camera, float cameraYaw, Vector3d at, float size, float height) {
        if (size < 0.05F) return;
        // Sized and lit by hand: there is no entity here to take them from.
        var state = new net.minecraft.client.renderer.entity.state.EntityRenderState();
        state.boundingBoxWidth = size / 1.4F;
        state.boundingBoxHeight = height;
        // Full block and sky light, so the flame is not darkened by its surroundings.
        state.lightCoords = 0xF000F0; // a fire lights itself
        var poseStack = Gfx.basePose();
        poseStack.translate(at.x - camera.x, at.y - 0.2 - camera.y, at.z - camera.z);
        Gfx.collector().submitFlame(poseStack, state, Axis.YP.rotationDegrees(-cameraYaw));
    }

    // ======================================================================
    //  Procedural textures, generated once
    // ======================================================================

    static Identifier snowTexture() { return Textures.snow(); }

    /**
     * Shared by every body, built on first use and kept from then on.
     */
    private static final class Textures {

        /**
         * A speckled square of snow, a little blue-white, with some gaps.
         * One texture serves every body, so it is made once, 64x64.
         */
        private static Identifier snow;

        static Identifier snow() {
            if (snow != null) return snow;
            NativeImage image = new NativeImage(64, 64, false);
            RandomSource r = RandomSource.create(99);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) {
                // 12% of pixels are gaps, and the rest are nearly opaque white with a slight blue.
                int base = 228 + r.nextInt(28);
                int a = r.nextFloat() < 0.12f ? 0 : 150 + r.nextInt(106);
                image.setPixelABGR(x, y, abgr(a, base, base, Math.min(255, base + 6)));
            }
            return snow = register("mirero_snow", image);
        }

        private static final Identifier[] POOLS = new Identifier[4];
        private static Identifier ash;
        private static Identifier rope, chain;

        static Identifier pool(int variant) {
            if (POOLS[variant] == null) {
                // Four variants from fixed seeds, the same for every body. The variant index must
                // be 0 to 3.
                POOLS[variant] = register("mirero_pool",
                        blob(RandomSource.create(1000 + variant), false));
            }
            return POOLS[variant];
        }

        /** A narrow 4x64 strip texture for ropes and chains. */
        static Identifier strand(boolean isChain) {
            Identifier cached = isChain ? chain : rope;
            if (cached != null) return cached;
            NativeImage image = new NativeImage(4, 64, false);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 4; x++) {
                int pixel;
                if (isChain) {
                    // Links every six rows, alternating which columns show the gap.
                    boolean gap = y % 6 == 5 || (y % 12 < 6 ? x == 0 || x == 3 : x == 1 || x == 2);
                    int grey = 70 + y % 6 * 8;
                    pixel = gap ? abgr(255, 30, 30, 32) : abgr(255, grey, grey, grey + 4);
                } else {
                    // Twisted fibre: a dark diagonal over a warm brown.
                    boolean twist = (x + y) % 4 == 0;
                    pixel = twist ? abgr(255, 72, 50, 28) : abgr(255, 118 + y * 7 % 13, 90, 55);
                }
                image.setPixelABGR(x, y, pixel);
            }
            Identifier made = register(isChain ? "mirero_chain" : "mirero_rope", image);
            return isChain ? (chain = made) : (rope = made);
        }

        static Identifier ash() {
            if (ash != null) return ash;
            return ash = register("mirero_ash", blob(RandomSource.create(77), true));
        }

        private static Identifier register(String name, NativeImage image) {
            return Gfx.register(name, image);
        }

        /**
         * A blob with a ragged edge and moulded relief: the radius is pushed
         * and pulled by several octave-ish sine terms, so neighbouring pixels
         * fall at visibly different heights instead of one tone filling a
         * circle. Blood additionally gets satellite drops around the rim.
         */
        private static NativeImage blob(RandomSource random, boolean ash) {
            int size = 64;
            NativeImage image = new NativeImage(size, size, false);
            double[] phase = {random.nextDouble() * 6.3, random.nextDouble() * 6.3, random.nextDouble() * 6.3};
            // Blood gets seven satellite drops; ash gets none.
            double[][] drops = ash ? new double[0][] : new double[7][]; // {x, y, radius} in unit coordinates
            for (int i = 0; i < drops.length; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                // Drops sit 0.72 to 0.92 from the centre, around the edge, which itself varies
                // from 0.43 to 0.81.
                double dist = 0.72 + random.nextDouble() * 0.2;
                drops[i] = new double[]{Math.cos(angle) * dist, Math.sin(angle) * dist, 0.03 + random.nextDouble() * 0.05};
            }
            for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) {
                double nx = (x + 0.5) / size * 2 - 1, ny = (y + 0.5) / size * 2 - 1;
                double angle = Math.atan2(ny, nx), dist = Math.sqrt(nx * nx + ny * ny);
                double edge = 0.62 + 0.09 * Math.sin(3 * angle + phase[0])
                        + 0.06 * Math.sin(5 * angle + phase[1])
                        + 0.04 * Math.sin(9 * angle + phase[2]);
                // Inside distance: positive deep inside, drops merge into the
                // field via max() so they read as one connected stain.
                double inside = edge - dist;
                for (double[] d : drops) {
                    double dd = Math.sqrt((nx - d[0]) * (nx - d[0]) + (ny - d[1]) * (ny - d[1]));
                    inside = Math.max(inside, d[2] - dd);
                }
                int pixel;
                if (inside <= 0) {
                    pixel = 0;
                } else {
                    // Relief: thicker toward the middle, grain on top, and a
                    // soft ragged rim instead of a dead stop.
                    double depth = Math.min(1, inside / 0.35);
                    double grain = random.nextDouble();
                    if (ash) {
                        int grey = (int) (55 + depth * 30 + grain * 45);
                        // Ash feathers over 0.12 of depth, blood over only 0.04, so pools have the
                        // sharper rim.
                        int alpha = (int) (255 * Math.min(1, inside / 0.12) * (0.75 + grain * 0.25));
                        pixel = abgr(alpha, grey, grey - 3, grey - 6);
                    } else {
                        // Deep red to near-black at the heart, never #FF0000.
                        int red = (int) (120 - depth * 55 + grain * 10);
                        int alpha = (int) (255 * Math.min(1, inside / 0.04) * 0.92);
                        pixel = abgr(alpha, red, (int) (6 + grain * 6), (int) (6 + grain * 4));
                    }
                }
                image.setPixelABGR(x, y, pixel);
            }
            return image;
        }

        private static int abgr(int a, int r, int g, int b) {
            // Each channel is clamped and packed as ABGR, the order setPixelABGR takes.
            return (Mth.clamp(a, 0, 255) << 24) | (Mth.clamp(b, 0, 255) << 16)
                    | (Mth.clamp(g, 0, 255) << 8) | Mth.clamp(r, 0, 255);
        }
    }
}
