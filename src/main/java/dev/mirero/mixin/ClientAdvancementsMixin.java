/*
 * Tells ModAdvancements each time the client's advancement data has been updated.
 */
package dev.mirero.mixin;

import dev.mirero.client.ModAdvancements;

import net.minecraft.client.multiplayer.ClientAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientAdvancements.class)
public abstract class ClientAdvancementsMixin {
    @Inject(method = "update", at = @At("TAIL"))
    private void mirero$afterUpdate(CallbackInfo ci) {
        // At TAIL, so the update has already been applied to this ClientAdvancements when it is
        // passed on.
        ModAdvancements.afterUpdate((ClientAdvancements) (Object) this);
    }
}
