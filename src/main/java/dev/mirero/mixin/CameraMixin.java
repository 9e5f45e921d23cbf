package dev.mirero.mixin;

import dev.mirero.client.ClientConfig;
import dev.mirero.client.DeathCamera;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Moves the camera to the ragdoll and applies the death camera's angles. The vanilla camera keeps yaw and
 * pitch as fields run through a rotation quaternion; the conversion is
 * {@code rotationYXZ(PI - yRot, -xRot, -roll)}. {@code 0.017453292} is degrees to radians.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
    private static final float RAD = 0.017453292f;

    @Shadow private float xRot, yRot;
    @Shadow private boolean detached;
    @Shadow private int matrixPropertiesDirty;
    @Shadow @Final private Quaternionf rotation;
    @Shadow @Final private Vector3f forwards, up, left;
    @Shadow @Final private static Vector3fc FORWARDS, UP, LEFT;

    @Shadow protected abstract void setPosition(Vec3 pos);
    @Shadow protected abstract void move(float forward, float up, float right);
    @Shadow private float getMaxZoom(float distance) { throw new AssertionError(); }

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void mirero$followRagdoll(float partialTick, CallbackInfo ci) {
        // A null pose leaves vanilla's position; the angles below still pass through cameraAngles.
        DeathCamera.Pose pose = DeathCamera.pose(partialTick);

        if (pose != null) {
            if (detached) {
                // Back the camera off behind the corpse, through the vanilla wall check.
                setPosition(pose.center());
                // getMaxZoom shortens the distance of 4 when a wall is in the way; a negative
                // forward move backs off.
                move(-getMaxZoom(4), 0, 0);
            } else if (ClientConfig.FIRST_PERSON_CAMERA.get()) {
                // First person: the victim's eye.
                setPosition(pose.eye());
            }
        }

        // Holds yaw, pitch and roll in degrees; the current values go in so they can come back
        // unchanged.
        float[] angles = DeathCamera.cameraAngles(detached, partialTick, yRot, xRot, 0);
        // Unchanged angles skip the rebuild and leave vanilla's rotation as it is.
        if (angles[0] == yRot && angles[1] == xRot && angles[2] == 0) return;

        xRot = angles[1];
        yRot = angles[0];
        // Rebuild the rotation and direction vectors from the new angles.
        rotation.rotationYXZ(Mth.PI - angles[0] * RAD, -angles[1] * RAD, -angles[2] * RAD);
        FORWARDS.rotate(rotation, forwards);
        UP.rotate(rotation, up);
        LEFT.rotate(rotation, left);
        // Sets the two low dirty bits so matrices derived from the rotation are rebuilt.
        matrixPropertiesDirty |= 3;
    }
}
