/*
 * Cancels GameRenderer.renderItemInHand at its start whenever DeathCamera.hidesHand() is true, so
 * the first-person hand and held item are skipped for that frame.
 */
package dev.mirero.fabric.mixin;

import dev.mirero.client.DeathCamera;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererFabricMixin {
    @Inject(method = "renderItemInHand", at = @At("HEAD"), cancellable = true)
    private void mirero$hideHand(CallbackInfo ci) {
        if (DeathCamera.hidesHand()) {
            ci.cancel();
        }
    }
}
