/*
 * Simulates and draws client-side blood: drop() queues flying drops, tick() moves them under
 * gravity and drag, and tick() sweeps each one against block collision shapes. A drop that hits a
 * non-fluid block calls land(), which records one streak stain plus optional satellite stains.
 * Every fifth game tick, tick() ages stains and prunes them. render() reads the same static DROPS
 * and STAINS lists to emit camera-relative quads, creating its textures lazily on first use.
 * tick() mutates the lists and render() only reads them, so both must run on the same thread.
 */
package dev.mirero.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3fc;

/**
 * Client-side blood: flying drops that leave stains (a streak plus satellite
 * spatters) where they land on a block. Stains darken as they age, dry out in
 * evaporating environments, wash off in rain and expire with the corpse lifetime.
 */
final class BloodSplatter {
    private BloodSplatter() {}

    /**
     * Subtracted from vertical velocity each tick, scaled to 0.35 (0.0175) in the End.
     */
    private static final double GRAVITY = 0.05;
    /**
     * Applied to the whole velocity after gravity; a falling drop approaches about 3.28 blocks per
     * tick, since v = (v - 0.05) * 0.985 settles at -0.04925 / 0.015.
     */
    private static final double DRAG = 0.985;
    /**
     * When a list is full, the oldest entry at index 0 is evicted before adding.
     */
    private static final int MAX_DROPS = 900;
    private static final int MAX_STAINS = 1800;
    /**
     * Number of generated splat textures; stain variants range over 0..3.
     */
    private static final int SPLAT_VARIANTS = 4;

    /** Clips against block collision shapes, ignoring the player's collision context. */
    private static ClipContext clip(Vec3 from, Vec3 to) {
        // Fluid.ANY makes the ray stop at fluid surfaces too, so tick can discard drops that hit
        // water instead of letting them pass through.
        return new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY,
                Minecraft.getInstance().player) {
            @Override
            public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
                // Passing an empty collision context makes the returned shape independent of the
                // player entity given to the constructor.
                return ClipContext.Block.COLLIDER.get(state, level, pos, CollisionContext.empty());
            }
        };
    }

    /**
     * Opaque dark red dust at scale 0.8, used only by mist().
     */
    private static final DustParticleOptions MIST =
            new DustParticleOptions(ARGB.colorFromFloat(1.0f, 0.5f, 0.02f, 0.02f), 0.8f);

    /**
     * prev holds the position before the last step; it is both the start of the collision sweep
     * and the interpolation origin when rendering. The per-drop rng makes a drop's stain shape
     * depend only on its seed.
     */
    private static final class Drop {
        final Vector3d pos = new Vector3d();
        final Vector3d prev = new Vector3d();
        final Vector3d vel = new Vector3d();
        final double size;
        final RandomSource rng;
        int age;

        Drop(Vector3d at, Vector3d velocity, double size, long seed) {
            this.rng = RandomSource.create(seed);
            pos.set(at); prev.set(at); vel.set(velocity); this.size = size;
        }
    }

    /**
     * length and width are half-extents along u and across it, because quad() spans -1..1 in each
     * direction.
     */
    private static final class Stain {
        final Vec3 center;    // surface point where the stain sits
        final Direction face;
        final Vector3d u;     // long-axis direction in the face plane
        final float length, width;
        final BlockPos block; // block the stain is on; light and rain are checked in front of its face
        final int variant;
        final float lift;     // per-stain offset off the face so overlapping stains never z-fight
        final long born;
        float gone;           // 0..1: washed off by rain / dried out by evaporation

        Stain(Vec3 center, Direction face, Vector3d u, float length, float width, BlockPos block,
              int variant, float lift, long born) {
            this.center = center; this.face = face; this.u = u; this.length = length;
            this.width = width; this.block = block; this.variant = variant;
            this.lift = lift; this.born = born;
        }
    }

    /**
     * Shared by tick, land and render; insertion order doubles as age order for eviction.
     */
    private static final List<Drop> DROPS = new ArrayList<>();
    private static final List<Stain> STAINS = new ArrayList<>();
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Filled lazily by splat(), one texture per variant.
     */
    private static final Identifier[] SPLATS = new Identifier[SPLAT_VARIANTS];
    private static Identifier dropTexture;
    /**
     * Only used to cycle lift through 40 steps.
     */
    private static int stainCounter;

    static void drop(Vector3d at, Vector3d velocity, double size, long seed) {
        if (DROPS.size() >= MAX_DROPS) DROPS.remove(0);
        DROPS.add(new Drop(at, velocity, size, seed));
    }

    /** Red dust particles sprayed along a direction, scaled by the blood setting. */
    static void mist(Level level, Vector3d at, Vector3d direction, int count, double spread) {
        // Rounded after scaling, so a scale of 0.5 turns 10 particles into 5 and a scale of 0
        // emits none.
        count = (int) Math.round(count * ClientConfig.bloodScale());
        for (int i = 0; i < count; i++) {
            // Positions scatter with Gaussian spread; velocity is half the direction plus small
            // noise.
            level.addParticle(MIST,
                    at.x + RANDOM.nextGaussian() * spread,
                    at.y + RANDOM.nextGaussian() * spread,
                    at.z + RANDOM.nextGaussian() * spread,
                    direction.x * 0.5 + RANDOM.nextGaussian() * 0.03,
                    direction.y * 0.5 + RANDOM.nextGaussian() * 0.03,
                    direction.z * 0.5 + RANDOM.nextGaussian() * 0.03);
        }
    }

    /** Removes all drops and stains. */
    static void clear() { DROPS.clear(); STAINS.clear(); }

    /** Whether water evaporates at this position; such places dry out stains. */
    static boolean evaporates(Level level, BlockPos pos) {
        return level.environmentAttributes().getValue(EnvironmentAttributes.WATER_EVAPORATES, pos);
    }

    /**
     * Returns without advancing anything while there is no player, which clip() passes to its
     * context.
     */
    static void tick(Level level) {
        if (Minecraft.getInstance().player == null) return;
        long now = level.getGameTime();
        for (Iterator<Drop> it = DROPS.iterator(); it.hasNext(); ) {
            Drop d = it.next();
            d.age++;
            d.prev.set(d.pos);
            // Gravity is applied before drag, and drag before moving, so velocity and position
            // change in that order each tick.
            d.vel.y -= GRAVITY * (level.dimension() == Level.END ? 0.35 : 1.0);
            d.vel.mul(DRAG);
            d.pos.add(d.vel);

            // Sweeping the segment from prev to pos keeps fast drops from passing through thin
            // blocks between ticks.
            Vec3 from = new Vec3(d.prev.x, d.prev.y, d.prev.z);
            Vec3 to = new Vec3(d.pos.x, d.pos.y, d.pos.z);
            BlockHitResult hit = level.clip(clip(from, to));
            if (hit.getType() == HitResult.Type.BLOCK) {
                // A hit on a fluid block leaves no stain, but the drop is still removed below.
                if (level.getFluidState(hit.getBlockPos()).isEmpty()) {
                    land(level, d, hit, now);
                    // One in four landings on an evaporating surface puffs smoke.
                    if (evaporates(level, hit.getBlockPos()) && RANDOM.nextInt(4) == 0) {
                        Vec3 at = hit.getLocation();
                        level.addParticle(ParticleTypes.SMOKE, at.x, at.y + 0.05, at.z, 0.0, 0.03, 0.0);
                    }
                }
                it.remove(); // landing or hitting fluid ends the drop
                continue;
            }
            // A drop that never hits anything is removed after 121 ticks.
            if (d.age > 120) it.remove(); // drops that never land expire
        }

        // stains expire with the corpse lifetime and fade from heat or rain
        int lifetime = Math.max(200, ClientConfig.CORPSE_SECONDS.get() * 20 + 200);
        // Stain updates run every fifth tick, so gone grows by 1/240 per update and reaches 1
        // after 1200 ticks of evaporation, or after 6000 ticks in rain at 1/1200.
        if (now % 5 == 0) {
            for (Stain s : STAINS) {
                // Evaporation takes precedence: a stain in an evaporating place never also counts
                // rain.
                if (evaporates(level, s.block)) {
                    s.gone += 1f / 240; // about a minute to dry out
                    if (RANDOM.nextInt(30) == 0) {
                        level.addParticle(ParticleTypes.SMOKE, s.center.x, s.center.y + 0.05, s.center.z,
                                0.0, 0.03, 0.0);
                    }
                } else if (level.isRainingAt(s.block.relative(s.face))) {
                    s.gone += 1f / 1200; // about five minutes of rain to wash a stain off
                }
            }
            // Stains are dropped when older than lifetime (for example 30 corpse seconds gives 30
            // * 20 + 200 = 800 ticks), fully faded, or when their block no longer has a collision
            // shape.
            STAINS.removeIf(stain -> now - stain.born > lifetime
                    || stain.gone >= 1f
                    || level.getBlockState(stain.block).getCollisionShape(level, stain.block).isEmpty());
        }
    }

    /**
     * Uses the drop's own rng so a given seed always yields the same stain layout.
     */
    private static void land(Level level, Drop d, BlockHitResult hit, long now) {
        RandomSource rng = d.rng;
        Direction face = hit.getDirection();
        if (face == Direction.DOWN) return; // no stains on the underside of blocks
        Vector3d normal = new Vector3d(face.getStepX(), face.getStepY(), face.getStepZ());

        // tangential velocity decides the streak; without any, the direction is random
        Vector3d along = new Vector3d(d.vel).fma(-d.vel.dot(normal), normal);
        // Subtracting 0.08 gives even a head-on wall hit a downward streak: velocity (0, 0, 0.3)
        // into a north face leaves tangential (0, 0, 0), which becomes (0, -0.08, 0), so slide is
        // 0.08 and stretch is 1.56.
        if (face != Direction.UP) along.y -= 0.08; // streaks on walls run downward
        // along is the velocity minus its component along the face normal; for velocity (0.1,
        // -0.3, 0) on an UP face it is (0.1, 0, 0), so slide is 0.1 and stretch is 1.7.
        double slide = along.length();
        Vector3d u = slide > 1e-4 ? along.div(slide) : randomInPlane(normal, rng);

        // The half-width is 2.2 to 3.4 times the drop size.
        double base = d.size * (2.2 + rng.nextDouble() * 1.2);
        // Elongation is capped at 3.8, reached once slide is 0.4 or more.
        double stretch = 1.0 + Math.min(2.8, slide * 7.0);
        addStain(level, hit.getLocation(), face, u, (float) (base * stretch), (float) base,
                hit.getBlockPos(), now, rng);

        // harder hits throw satellite spatters around the landing point
        double speed = d.vel.length();
        // Above speed 0.35 there are 1 to 3 satellites; between 0.2 and 0.35 there is a 50% chance
        // of one; slower hits get none.
        int satellites = speed > 0.35 ? 1 + rng.nextInt(3) : (speed > 0.2 && rng.nextBoolean() ? 1 : 0);
        for (int i = 0; i < satellites; i++) {
            // placed ahead along the streak with some sideways scatter
            double ahead = base * stretch * (1.3 + rng.nextDouble() * 1.5);
            double sideways = (rng.nextDouble() - 0.5) * base * 2.0;
            // v is the in-plane direction perpendicular to the streak.
            Vector3d v = new Vector3d(u).cross(normal).normalize();
            Vec3 at = hit.getLocation().add(u.x * ahead + v.x * sideways,
                    u.y * ahead + v.y * sideways, u.z * ahead + v.z * sideways);
            // only spatter where there is a solid block behind the point
            BlockPos under = BlockPos.containing(at.x - normal.x * 0.01, at.y - normal.y * 0.01, at.z - normal.z * 0.01);
            if (!level.getBlockState(under).getCollisionShape(level, under).isEmpty()) {
                double s = base * (0.25 + rng.nextDouble() * 0.25);
                // Satellites are round, with equal half-extents of 0.25 to 0.5 times base.
                addStain(level, at, face, u, (float) s, (float) s, under, now, rng);
            }
        }
    }

    private static void addStain(Level level, Vec3 at, Direction face, Vector3d u, float length, float width,
                                 BlockPos block, long now, RandomSource rng) {
        // Evicts the oldest stain at capacity.
        if (STAINS.size() >= MAX_STAINS) STAINS.remove(0);
        // Lift cycles from 0.002 up to 0.002 + 39 * 0.0004 = 0.0176 blocks.
        float lift = 0.002f + ((stainCounter++) % 40) * 0.0004f;
        STAINS.add(new Stain(at, face, new Vector3d(u), length, width, block,
                rng.nextInt(SPLAT_VARIANTS), lift, now));
    }

    /**
     * Builds an orthonormal pair a, b in the face plane and returns a unit vector at a random
     * angle between them. The helper axis is X for vertical normals, so the first cross product is
     * never zero.
     */
    private static Vector3d randomInPlane(Vector3d normal, RandomSource rng) {
        Vector3d any = Math.abs(normal.y) > 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
        Vector3d a = new Vector3d(normal).cross(any).normalize();
        Vector3d b = new Vector3d(normal).cross(a).normalize();
        double angle = rng.nextDouble() * Math.PI * 2;
        return a.mul(StrictMath.cos(angle)).fma(StrictMath.sin(angle), b);
    }

    /**
     * Returns early with nothing to draw, which also avoids creating textures.
     */
    static void render(Camera camera, float partialTick, Level level) {
        if (DROPS.isEmpty() && STAINS.isEmpty()) return;
        Vec3 cam = camera.position();
        long now = level.getGameTime();
        // Matches tick's formula, so alpha reaches zero when age equals lifetime, just before tick
        // removes the stain.
        int lifetime = Math.max(200, ClientConfig.CORPSE_SECONDS.get() * 20 + 200);

        // Stains as textured quads, one batch per texture variant. Alpha fades out
        // over the last 100 ticks of the lifetime and as the stain washes away.
        for (int variant = 0; variant < SPLAT_VARIANTS; variant++) {
            // The lambda needs an effectively final copy of the loop index.
            final int variantCopy = variant;
            boolean any = false;
            // Skips the batch, and the texture creation in splat(), when no stain of this variant
            // lies within 64 blocks.
            for (Stain s : STAINS) if (s.variant == variant && s.center.distanceToSqr(cam) <= 64 * 64) { any = true; break; }
            if (!any) continue;
            Gfx.custom(RenderTypes.entityTranslucent(splat(variant)), (poseStack, vc) -> {
                    Matrix4f pose = poseStack.last().pose();
                    PoseStack.Pose normalMatrix = poseStack.last();
                    for (Stain stain : STAINS) {
                        if (stain.variant != variantCopy || stain.center.distanceToSqr(cam) > 64 * 64) continue;
                        long age = now - stain.born;
                        // darkens over two minutes
                        float darkness = Mth.lerp(Math.min(1f, age / 2400f), 1.0f, 0.62f);
                        // For lifetime 800, age 750 and gone 0.5, alpha is 0.95 * 0.5 * 0.5 =
                        // 0.2375.
                        float alphaFactor = 0.95f * Math.min(1f, (lifetime - age) / 100f) * (1f - stain.gone);
                        Vector3d n = new Vector3d(stain.face.getStepX(), stain.face.getStepY(), stain.face.getStepZ());
                        Vector3d v = new Vector3d(stain.u).cross(n).normalize();
                        // The centre is made camera-relative and pushed off the face by lift along
                        // the normal.
                        Vector3d c = new Vector3d(stain.center.x - cam.x, stain.center.y - cam.y,
                                stain.center.z - cam.z).fma(stain.lift, n);
                        // Light is sampled in the air block in front of the face, since the
                        // stain's own block is solid.
                        int light = LightCoordsUtil.getLightCoords(level, stain.block.relative(stain.face));
                        quad(vc, pose, normalMatrix, c, stain.u, stain.length, v, stain.width, n, darkness, alphaFactor, light);
                    }
                });
        }

        // Flying drops as camera-facing quads (one batched draw).
        if (!DROPS.isEmpty()) {
            Vector3fc look = camera.forwardVector();
            Vector3fc up = camera.upVector();
            // right is look cross up, which with up spans a camera-facing plane for the
            // billboards.
            Vector3d right = new Vector3d(look.x(), look.y(), look.z()).cross(up.x(), up.y(), up.z()).normalize();
            Vector3d upD = new Vector3d(up.x(), up.y(), up.z());
            Vector3d toCamera = new Vector3d(-look.x(), -look.y(), -look.z());
            // The callback iterates this snapshot rather than the live DROPS list.
            List<Drop> drops = new ArrayList<>(DROPS);
            Gfx.custom(RenderTypes.entityTranslucent(dropTexture()), (poseStack, vc) -> {
                    Matrix4f pose = poseStack.last().pose();
                    PoseStack.Pose normalMatrix = poseStack.last();
                    for (Drop d : drops) {
                        // Interpolates between prev and pos by partialTick, so motion looks smooth
                        // between ticks.
                        Vector3d c = new Vector3d(d.prev).lerp(d.pos, partialTick).sub(cam.x, cam.y, cam.z);
                        int light = LightCoordsUtil.getLightCoords(level, BlockPos.containing(
                                d.pos.x, d.pos.y, d.pos.z));
                        // Each drop is 2 * size wide and 2.6 * size tall, unshaded and fully
                        // opaque apart from the texture alpha.
                        quad(vc, pose, normalMatrix, c, right, d.size, upD, d.size * 1.3, toCamera, 1.0f, 1.0f, light);
                    }
                });
        }
    }

    /**
     * Emits c plus or minus u * hu plus or minus v * hv, so hu and hv are half-extents. Each
     * corner entry holds the u sign, v sign, texture U and texture V.
     */
    private static void quad(VertexConsumer vc, Matrix4f pose, PoseStack.Pose normalMatrix, Vector3d c,
                             Vector3d u, double hu, Vector3d v, double hv, Vector3d n,
                             float shade, float alpha, int light) {
        double[][] corners = {{-1, -1, 0, 0}, {-1, 1, 0, 1}, {1, 1, 1, 1}, {1, -1, 1, 0}};
        for (double[] k : corners) {
            vc.addVertex(pose,
                            (float) (c.x + u.x * hu * k[0] + v.x * hv * k[1]),
                            (float) (c.y + u.y * hu * k[0] + v.y * hv * k[1]),
                            (float) (c.z + u.z * hu * k[0] + v.z * hv * k[1]))
                    .setColor(shade, shade, shade, alpha)
                    .setUv((float) k[2], (float) k[3])
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(normalMatrix, (float) n.x, (float) n.y, (float) n.z);
        }
    }

    // ---- Generated textures ----

    private static Identifier splat(int variant) {
        // The seed 500 + variant gives each variant the same shape on every run.
        if (SPLATS[variant] == null) {
            SPLATS[variant] = register("mirero_splat", splatImage(RandomSource.create(500 + variant)));
        }
        return SPLATS[variant];
    }

    private static Identifier dropTexture() {
        if (dropTexture == null) {
            // 8x8 disc of radius sqrt(12.5), about 3.54, centred at (3.5, 3.5); pixels outside
            // stay transparent.
            NativeImage image = new NativeImage(8, 8, false);
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    double dx = x - 3.5, dy = y - 3.5;
                    boolean in = dx * dx + dy * dy < 12.5;
                    boolean shine = x == 2 && y == 2;
                    // Red runs from 141 on the top row (dy -3.5) down to 99 on the bottom, with
                    // one brighter highlight pixel at (2, 2).
                    int pixel = !in ? 0
                            : shine ? abgr(255, 190, 60, 60)
                            : abgr(255, 120 - (int) (dy * 6), 6, 6);
                    image.setPixelABGR(x, y, pixel);
                }
            }
            dropTexture = register("mirero_drop", image);
        }
        return dropTexture;
    }

    /**
     * A splat: ragged round body with spikes and satellite dots, darker toward
     * the center, with alpha ramping up from the edge.
     */
    private static NativeImage splatImage(RandomSource random) {
        int size = 32;
        NativeImage image = new NativeImage(size, size, false);

        // 7 to 12 spikes, each reaching 0.25 to 0.7 beyond the edge.
        int spikes = 7 + random.nextInt(6);
        double[] spikeAngle = new double[spikes];
        double[] spikeLength = new double[spikes];
        for (int i = 0; i < spikes; i++) {
            spikeAngle[i] = random.nextDouble() * Math.PI * 2;
            spikeLength[i] = 0.25 + random.nextDouble() * 0.45;
        }
        // 4 to 7 dots at radius 0.62 to 0.92, each with radius 0.04 to 0.09.
        double[][] dots = new double[4 + random.nextInt(4)][];
        for (int i = 0; i < dots.length; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double r = 0.62 + random.nextDouble() * 0.3;
            dots[i] = new double[]{Math.cos(a) * r, Math.sin(a) * r, 0.04 + random.nextDouble() * 0.05};
        }
        double wobble = random.nextDouble() * 6.3;

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // pixel center in normalized coordinates [-1, 1]
                double nx = ((x + 0.5) / size) * 2 - 1, ny = ((y + 0.5) / size) * 2 - 1;
                double dist = Math.sqrt(nx * nx + ny * ny);
                double angle = Math.atan2(ny, nx);
                // The body radius wobbles between 0.37 and 0.47 in five lobes.
                double edge = 0.42 + 0.05 * Math.sin(angle * 5 + wobble);
                // inside is positive within the shape and grows toward its interior; body, spikes
                // and dots are combined by taking the maximum.
                double inside = edge - dist;
                for (int i = 0; i < spikes; i++) {
                    // The angle difference is wrapped to 0..π; a spike only counts within 1/9
                    // radian (about 6.4°) of its angle, tapering linearly.
                    double diff = Math.abs(Mth.wrapDegrees(Math.toDegrees(angle - spikeAngle[i]))) / 180.0 * Math.PI;
                    double reach = edge + spikeLength[i] * Math.max(0, 1 - diff * 9);
                    // The 0.6 factor makes spikes ramp in alpha more gently than the body.
                    inside = Math.max(inside, (reach - dist) * 0.6);
                }
                for (double[] d : dots) {
                    double dd = Math.sqrt((nx - d[0]) * (nx - d[0]) + (ny - d[1]) * (ny - d[1]));
                    inside = Math.max(inside, d[2] - dd);
                }
                int pixel;
                if (inside > 0) {
                    // darker toward the center; alpha fades in near the edge
                    double depth = Math.min(1, dist < edge ? (edge - dist) / edge : 0);
                    // Red ranges from 75 to 144 with per-pixel noise.
                    int red = (int) (135 - depth * 60 + random.nextInt(10));
                    // Alpha reaches its maximum of 242 once inside is at least 0.03.
                    int alpha = (int) (255 * Math.min(1, inside / 0.03) * 0.95);
                    pixel = abgr(alpha, red, 5 + random.nextInt(5), 5 + random.nextInt(4));
                } else {
                    pixel = 0;
                }
                image.setPixelABGR(x, y, pixel);
            }
        }
        return image;
    }

    private static Identifier register(String name, NativeImage image) {
        return Gfx.register(name, image);
    }

    /**
     * Clamps each channel and packs alpha, blue, green, red from high byte to low; abgr(255, 190,
     * 60, 60) gives 0xFF3C3CBE.
     */
    private static int abgr(int a, int r, int g, int b) {
        return Mth.clamp(a, 0, 255) << 24 | Mth.clamp(b, 0, 255) << 16
                | Mth.clamp(g, 0, 255) << 8 | Mth.clamp(r, 0, 255);
    }
}
