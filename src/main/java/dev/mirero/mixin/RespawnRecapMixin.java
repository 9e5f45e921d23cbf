/*
 * Optionally hooks another mod's death-replay controller and cancels the start of its replay
 * whenever the death camera asks to hold it back.
 */
package dev.mirero.mixin;

import dev.mirero.client.DeathCamera;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.dialingspoon.respawnrecap.client.RecapController", remap = false)
public abstract class RespawnRecapMixin {
    /**
     * With the pseudo target and require = 0, the game still loads when that mod or method is
     * absent; the injection is then simply not applied.
     */
    @Inject(method = "startDeathReplay", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void mirero$holdDeathReplay(Minecraft mc, CallbackInfo ci) {
        if (DeathCamera.holdsRespawnRecap()) ci.cancel();
    }
}
