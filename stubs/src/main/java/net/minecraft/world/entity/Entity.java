// Plain stand-in of Minecraft's Entity for running the mod here.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** A sound the entity played: the game would hand it to the sound engine. */
    public record PlayedSound(SoundEvent sound, float volume, float pitch) {}

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    public int tickCount;
    public double fallDistance;
    public boolean isInPowderSnow, wasInPowderSnow;
    public boolean needsSync;
    protected boolean onGround;
    private boolean noGravity, shiftKeyDown, sprinting;
    private int remainingFireTicks;
    private boolean removed;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBox();
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    /** The client's copy takes the server entity's id and UUID. */
    public void setId(int id) { this.id = id; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public ChunkPos chunkPosition() { return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = makeBox();
    }

    /** Moves and turns at once, resetting the old position and angles so nothing is interpolated. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90, Math.min(90, xRot % 360)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    protected EntityType.Dimensions dimensions() { return type.dimensions(); }
    public float getBbWidth() { return dimensions().width(); }
    public float getBbHeight() { return dimensions().height(); }
    public float getEyeHeight() { return dimensions().eyeHeight(); }

    private AABB makeBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public AABB getBoundingBox() { return bb; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** Unit look vector from the pitch and yaw, both interpolated by {@code partialTick}. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRotO + (xRot - xRotO) * partialTick);
        double yaw = Math.toRadians(yRotO + (yRot - yRotO) * partialTick);
        double h = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double distanceToSqr(Vec3 v) {
        double dx = x - v.x, dy = y - v.y, dz = z - v.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Advances the tick counter, remembers this tick's position and angles, and takes in the block it stands in. */
    public void tick() {
        tickCount++;
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Powder snow holds the entity; lava and fire set it alight, water and rain put it out.
        BlockPos at = blockPosition();
        wasInPowderSnow = isInPowderSnow;
        isInPowderSnow = level.getBlockState(at).is(net.minecraft.world.level.block.Blocks.POWDER_SNOW);
        if (level.getFluidState(at).is(FluidTags.LAVA)) remainingFireTicks = Math.max(remainingFireTicks, 300);
        else if (level.getBlockState(at).is(net.minecraft.tags.BlockTags.FIRE)) remainingFireTicks = Math.max(remainingFireTicks, 160);
        if (isInWaterOrRain()) remainingFireTicks = 0;
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /** Whether the block at the feet holds water. */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
    public boolean isInWaterOrRain() { return isInWater() || level.isRainingAt(blockPosition()); }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; this.bb = makeBox(); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only leaves its own vehicle, so its passengers keep riding it; Minecraft's removal also
     * dismounts them.
     */
    public void discard() { removed = true; stopRiding(); }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return passengers; }

    /** Mounts {@code seat}; {@code force} skips the seat's own check, which this stand-in does not have. */
    public boolean startRiding(Entity seat, boolean force, boolean sendEvent) {
        if (seat == this || seat == vehicle) return false;
        stopRiding();
        vehicle = seat;
        seat.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    /**
     * Minecraft falls back to the type's translatable description, not a literal of the id such as
     * minecraft:zombie.
     */
    public Component getName() { return customName != null ? customName : Component.literal(type.id().toString()); }
    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }

    public boolean addTag(String tag) { return tags.add(tag); }
    public Set<String> entityTags() { return tags; }
    public CompoundTag getPersistentData() { return persistentData; }

    /**
     * Only records the sound in playedSounds; Minecraft's entity sends it through the level to
     * nearby players unless silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { playedSounds.add(new PlayedSound(sound, volume, pitch)); }

    public DamageSources damageSources() { return new DamageSources(level.registryAccess()); }

    /** Plain entities take no damage; living ones override. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean hurt(DamageSource source, float amount) { return false; }
}
