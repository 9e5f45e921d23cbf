/*
 * Holds back and filters advancement toasts. addToast drops the toasts of the mod's own
 * advancements while the advancements setting is off. update is skipped while the death camera
 * hides the chat, so queued toasts wait and appear once updates resume.
 */
package dev.mirero.mixin;

import dev.mirero.client.ClientConfig;
import dev.mirero.client.DeathCamera;
import dev.mirero.client.ModAdvancements;

import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.ToastManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ToastManager.class)
public abstract class ToastManagerMixin {
    /** Drops the toasts of the mod's advancements while they are switched off. */
    @Inject(method = "addToast", at = @At("HEAD"), cancellable = true)
    private void mirero$addToast(AdvancementToast toast, CallbackInfo ci) {
        // The accessor reads the advancement the toast was made for; toasts for advancements that
        // are not the mod's are always kept.
        if (!ClientConfig.ADVANCEMENTS.get()
                && ModAdvancements.isOurs(((AdvancementToastAccessor) toast).mirero$advancement())) ci.cancel();
    }

    /** Toasts stay queued while dead and show once the player is back. */
    @Inject(method = "update", at = @At("HEAD"), cancellable = true)
    private void mirero$waitWhileDead(CallbackInfo ci) {
        // Skipping the whole update freezes the queue rather than emptying it.
        if (DeathCamera.hidesChat()) ci.cancel();
    }
}
