// Plain stand-in of Minecraft's Level for running the mod here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A world held in memory: block states by position (air where none is set), a list of entities,
 * weather and time fields the game loop advances, and recorders for particles, sounds and explosions.
 */
public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");

    private static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace(path));
    }

    /**
     * Has only NONE; the game's enum also has BLOCK, MOB, TNT and TRIGGER.
     */
    public enum ExplosionInteraction { NONE }

    public record Particle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {}
    public record Sound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record Explosion(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {}

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> lights = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final EnvironmentAttributeSystem environment = new EnvironmentAttributeSystem();

    public long gameTime, dayTime;
    public boolean raining;
    public int seaLevel = 63, minY = -64, height = 384;
    public Biome biome = new Biome(0.8F);
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
        this.random = RandomSource.create(seed);
        // What the dimension's type says: the Nether is hot, dry and boils water away; no weather outside the overworld.
        if (dimension == NETHER) {
            biome = new Biome(2.0F, false);
            environment.values.put(net.minecraft.world.attribute.EnvironmentAttributes.WATER_EVAPORATES, true);
        } else if (dimension == END) biome = new Biome(0.5F, false);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public int getSeaLevel() { return seaLevel; }
    public int getMinY() { return minY; }
    public boolean isRaining() { return raining; }
    public EnvironmentAttributeSystem environmentAttributes() { return environment; }
    /**
     * The same biome everywhere, in a holder with no key; the game's biome varies by position and
     * its holder is a keyed registry entry.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        Biome here = biome;
        return new Holder<>() {
            public Biome value() { return here; }
            public java.util.Optional<ResourceKey<Biome>> unwrapKey() { return java.util.Optional.empty(); }
        };
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /** Every block set, by position: what the chunks sent to a joining client carry. */
    public Map<BlockPos, BlockState> blocks() { return java.util.Collections.unmodifiableMap(blocks); }

    /** Returns whether the state changed. The flags only matter to a real game's updates. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < minY || pos.getY() >= minY + height) return false;
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        if (state.getLightEmission() > 0) lights.put(pos, state.getLightEmission()); else lights.remove(pos);
        return !state.equals(old) && !(old == null && state.isAir());
    }

    /** Chunks exist everywhere inside the world border. */
    public boolean hasChunkAt(BlockPos pos) { return Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000; }
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    /** One above the highest block that stops movement or holds fluid in the column; minY when none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so all types agree here; the game's WORLD_SURFACE counts
        // any non-air block and its NO_LEAVES types skip leaves.
        for (int y = minY + height - 1; y >= minY; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (!state.getCollisionShape(this, new BlockPos(x, y, z)).isEmpty() || !state.getFluidState().isEmpty()) return y + 1;
        }
        return minY;
    }

    /** No block or fluid above the position up to the build limit. */
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block above hides the sky, glass included; the game instead asks whether sky
        // light there is full, which glass lets through.
        for (int y = pos.getY() + 1; y < minY + height; y++) if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    public boolean isRainingAt(BlockPos pos) { return raining && biome.hasPrecipitation && canSeeSky(pos) && !biome.coldEnoughToSnow(pos, seaLevel); }

    /** Sky light is 15 under open sky; block light falls off by one a block from each emitting block. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        // Block light falls off by straight distance even through stone, where the game spreads it
        // around opaque blocks: a torch emitting 14 three blocks away gives 11 here.
        int light = 0;
        for (Map.Entry<BlockPos, Integer> e : lights.entrySet()) {
            int emit = e.getValue();
            if (emit <= light) continue;
            BlockPos p = e.getKey();
            light = Math.max(light, emit - Math.abs(p.getX() - pos.getX()) - Math.abs(p.getY() - pos.getY()) - Math.abs(p.getZ() - pos.getZ()));
        }
        return light;
    }

    /** The collision shapes, in world coordinates, of the blocks touching the box. */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        // Only blocks the box overlaps are checked, and the entity's collision context is unused;
        // the game also catches a fence rising into the box from the block below.
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
                    if (!shape.isEmpty()) out.add(shape.move(x, y, z));
                }
        return out;
    }

    /** Walks the blocks along the ray in order and returns the first face it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = tdx * (sx > 0 ? 1 - frac(from.x) : frac(from.x)), ty = tdy * (sy > 0 ? 1 - frac(from.y) : frac(from.y)), tz = tdz * (sz > 0 ? 1 - frac(from.z) : frac(from.z));
        for (int steps = 0; steps < 4096; steps++) {
            BlockHitResult hit = clipBlock(ctx, new BlockPos(x, y, z));
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx < ty && tx < tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty < tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return new BlockHitResult(to, face(-dx, -dy, -dz), BlockPos.containing(to.x, to.y, to.z), true);
    }

    private static double frac(double v) { return v - Math.floor(v); }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos) {
        BlockState state = getBlockState(pos);
        List<AABB> boxes = new ArrayList<>(ctx.getBlockShape(state, this, pos).toAabbs());
        boxes.addAll(ctx.getFluidShape(getFluidState(pos), this, pos).toAabbs());
        Vec3 best = null; Direction bestFace = null; double bestT = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB b = local.move(pos.getX(), pos.getY(), pos.getZ());
            var at = b.clip(ctx.from, ctx.to);
            if (at.isEmpty()) continue;
            double t = at.get().distanceToSqr(ctx.from);
            if (t < bestT) { bestT = t; best = at.get(); bestFace = faceOf(b, best, ctx.to.subtract(ctx.from)); }
        }
        return best == null ? null : new BlockHitResult(best, bestFace, pos, false);
    }

    /** The face of the box the point lies on, preferring the one the ray enters through. */
    private static Direction faceOf(AABB b, Vec3 p, Vec3 d) {
        double[][] faces = {{Math.abs(p.x - b.minX), -1, 0, 0}, {Math.abs(p.x - b.maxX), 1, 0, 0}, {Math.abs(p.y - b.minY), 0, -1, 0},
                {Math.abs(p.y - b.maxY), 0, 1, 0}, {Math.abs(p.z - b.minZ), 0, 0, -1}, {Math.abs(p.z - b.maxZ), 0, 0, 1}};
        double[] best = null;
        for (double[] f : faces) {
            boolean facing = f[1] * d.x + f[2] * d.y + f[3] * d.z < 0;
            if (facing && (best == null || f[0] < best[0])) best = f;
        }
        return best == null ? face(-d.x, -d.y, -d.z) : face(best[1], best[2], best[3]);
    }

    /** The direction closest to the given vector. */
    private static Direction face(double x, double y, double z) {
        Direction best = null; double bestDot = -Double.MAX_VALUE;
        for (Direction d : Direction.values()) {
            double dot = d.getStepX() * x + d.getStepY() * y + d.getStepZ() * z;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) { return !entities.contains(entity) && entities.add(entity); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) { return getEntity(uuid) instanceof Player p ? p : null; }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    // ---- recorded effects

    public void addParticle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        // Recorded on either side; in the game only a client level shows particles, and a server
        // level drops this call.
        particles.add(new Particle(type, x, y, z, vx, vy, vz));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        // Recorded on either side with the delay flag ignored; in the game this plays only on the
        // client and does nothing on a server level.
        sounds.add(new Sound(x, y, z, sound, source, volume, pitch));
    }

    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        // Only recorded: no block breaks and no entity is hurt or pushed, as they would be in the
        // game.
        explosions.add(new Explosion(source, x, y, z, power, interaction));
    }
}
