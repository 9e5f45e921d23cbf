/*
 * Lets the ragdoll manager claim the attack and use keys before the game handles them. Each
 * injection runs at the start of the vanilla method. When the manager reports that it took the
 * input, the main arm swings and the vanilla method is skipped; otherwise the game goes on as
 * usual.
 */
package dev.mirero.fabric.mixin;

import dev.mirero.client.RagdollManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftFabricMixin {
    /**
     * Fabric has no input event for the attack key: a body under the crosshair takes the attack,
     * the vanilla one is skipped and the arm still swings.
     */
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void mirero$attack(CallbackInfoReturnable<Boolean> cir) {
        if (RagdollManager.onAttack()) {
            ((Minecraft) (Object) this).player.swing(InteractionHand.MAIN_HAND);
            // Setting a return value cancels startAttack and hands false back to its caller.
            cir.setReturnValue(false);
        }
    }

    // The same for the use key: carrying, putting down or opening a body replaces the vanilla use.
    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void mirero$use(CallbackInfo ci) {
        // Only the main hand is ever offered to the manager here.
        if (RagdollManager.onUse(InteractionHand.MAIN_HAND)) {
            ((Minecraft) (Object) this).player.swing(InteractionHand.MAIN_HAND);
            ci.cancel();
        }
    }
}
