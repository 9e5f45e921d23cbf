/*
 * Hooks the ragdoll manager into level rendering. After the vanilla entities have been submitted,
 * it passes on the frame's collector, pose stack, camera and partial tick, so the mod's drawing
 * goes to the same collector in the same frame.
 */
package dev.mirero.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.mirero.client.RagdollManager;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /** Bodies, blood and everything else the mod simulates are drawn right after the entities. */
    @Inject(method = "submitEntities", at = @At("TAIL"))
    private void mirero$renderBodies(PoseStack poseStack, CameraRenderState cameraState, SubmitNodeCollector collector,
                                     float partialTick, CallbackInfo ci) {
        // partialTick is the fraction of a tick elapsed since the last one, used to place things
        // smoothly between ticks.
        RagdollManager.onRenderLevel(collector, poseStack, cameraState, partialTick);
    }
}
