/*
 * Hooks Hud.extractRenderState at both ends. While the death camera hides the HUD, the HEAD hook
 * cancels the normal pass and draws only the death camera overlay and chat. Otherwise the pass
 * runs as usual, and the RETURN hook draws the overlay on top.
 */
package dev.mirero.fabric.mixin;

import dev.mirero.client.DeathCamera;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class HudMixin {
    @Shadow
    public abstract boolean isHidden();

    /**
     * Mixin links this shadow to the private extractChat, so the body here never runs.
     */
    @Shadow
    private void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        throw new AssertionError();
    }

    // While the death camera hides the HUD, only the overlay and chat are drawn.
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void mirero$hideHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // If the game has already hidden the HUD, the normal pass runs instead, and the overlay
        // still comes from the RETURN hook.
        if (DeathCamera.hidesHud() && !this.isHidden()) {
            ci.cancel();
            // Cancelling at HEAD skips the RETURN hook, so the overlay is drawn here once rather
            // than twice.
            DeathCamera.onRenderGui(graphics, deltaTracker.getGameTimeDeltaPartialTick(false));
            this.extractChat(graphics, deltaTracker);
        }
    }

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void mirero$darken(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Runs after every uncancelled pass, so the overlay is drawn above the regular HUD.
        DeathCamera.onRenderGui(graphics, deltaTracker.getGameTimeDeltaPartialTick(false));
    }
}
