/*
 * Exposes Camera's setRotation to callers that cast a Camera to this interface.
 */
package dev.mirero.fabric.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    /**
     * Mixin generates this body, passing yaw and pitch through to setRotation.
     */
    @Invoker("setRotation")
    void mirero$setRotation(float yaw, float pitch);
}
