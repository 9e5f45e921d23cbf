// Plain stand-in of Minecraft's camera for running the mod here.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Position and angles of the view. Yaw 0 looks along +Z and positive pitch looks down; the
 * rotation is {@code rotationYXZ(PI - yaw, -pitch, 0)} applied to the base vectors below.
 */
public class Camera {
    private static final float RAD = (float) (Math.PI / 180);
    private static final Vector3fc FORWARDS = new Vector3f(0, 0, -1);
    private static final Vector3fc UP = new Vector3f(0, 1, 0);
    private static final Vector3fc LEFT = new Vector3f(-1, 0, 0);

    private Level level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private boolean detached, mirrored;
    /** Bits set when the rotation changed and derived matrices must be rebuilt. */
    private int matrixPropertiesDirty;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(FORWARDS);
    private final Vector3f up = new Vector3f(UP);
    private final Vector3f left = new Vector3f(LEFT);

    /** Attaches the camera to the entity for this frame and places it. */
    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.mirrored = mirrored;
        alignWithEntity(partialTick);
    }

    /** At the entity's eye, looking its way; detached, backed off by up to 4 blocks short of walls. */
    public void alignWithEntity(float partialTick) {
        float yaw = entity.yRotO + (entity.getYRot() - entity.yRotO) * partialTick;
        float pitch = entity.xRotO + (entity.getXRot() - entity.xRotO) * partialTick;
        if (mirrored) { yaw += 180; pitch = -pitch; }
        setRotation(yaw, pitch);
        setPosition(new Vec3(entity.xo + (entity.getX() - entity.xo) * partialTick,
                entity.yo + (entity.getY() - entity.yo) * partialTick + entity.getEyeHeight(),
                entity.zo + (entity.getZ() - entity.zo) * partialTick));
        if (detached) move(-getMaxZoom(4), 0, 0);
    }

    protected void setRotation(float yaw, float pitch) {
        xRot = pitch;
        yRot = yaw;
        rotation.rotationYXZ(Mth.PI - yaw * RAD, -pitch * RAD, 0);
        FORWARDS.rotate(rotation, forwards);
        UP.rotate(rotation, up);
        LEFT.rotate(rotation, left);
        matrixPropertiesDirty |= 3;
    }

    protected void setPosition(Vec3 position) { this.position = position; }

    /** Moves along the view: forward, up and right in blocks. */
    protected void move(float forward, float upward, float right) {
        position = position.add(forwards.x() * forward + up.x() * upward - left.x() * right,
                forwards.y() * forward + up.y() * upward - left.y() * right,
                forwards.z() * forward + up.z() * upward - left.z() * right);
    }

    /** The distance behind the eye that is free of blocks, tested with rays from eight corners of a small box. */
    private float getMaxZoom(float distance) {
        for (int i = 0; i < 8; i++) {
            Vec3 from = position.add(((i & 1) * 2 - 1) * 0.1, ((i >> 1 & 1) * 2 - 1) * 0.1, ((i >> 2 & 1) * 2 - 1) * 0.1);
            Vec3 to = from.add(-forwards.x() * distance, -forwards.y() * distance, -forwards.z() * distance);
            // Rays stop at fluids here because of Fluid.ANY, unlike Minecraft's camera, which
            // clips with Fluid.NONE so a third-person view can back off through water.
            HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, entity));
            if (hit.getType() != HitResult.Type.MISS) distance = Math.min(distance, (float) hit.getLocation().distanceTo(from));
        }
        return distance;
    }

    public Vec3 position() { return position; }
    public Vector3fc forwardVector() { return forwards; }
    public Vector3fc upVector() { return up; }
    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
    public boolean isDetached() { return detached; }
}
