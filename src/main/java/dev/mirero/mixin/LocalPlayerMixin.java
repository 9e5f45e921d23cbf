/*
 * Injects at the start of the local player's item-activation display and, when the displayed item
 * is a totem of undying, reports a near death to the death camera.
 */
package dev.mirero.mixin;

import dev.mirero.client.DeathCamera;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    @Inject(method = "displayItemActivation", at = @At("HEAD"))
    private void mirero$savedByTotem(ItemStack stack, CallbackInfo ci) {
        // Any other item is ignored, and nothing is cancelled, so the vanilla display always runs.
        if (stack.is(Items.TOTEM_OF_UNDYING)) DeathCamera.nearDeath();
    }
}
