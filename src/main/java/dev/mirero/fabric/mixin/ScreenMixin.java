/*
 * Brackets every Screen's extractRenderStateWithTooltipAndSubtitles with DeathCamera calls, one
 * before the screen draws and one after. Each call is passed the screen being drawn and the
 * graphics extractor.
 */
package dev.mirero.fabric.mixin;

import dev.mirero.client.DeathCamera;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenMixin {
    @Inject(
            method = "extractRenderStateWithTooltipAndSubtitles",
            at = @At("HEAD")
    )
    private void mirero$beforeRender(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        // The double cast is needed because the mixin class is not a Screen subtype at compile
        // time; at runtime this is the Screen instance.
        DeathCamera.onScreenRender((Screen) (Object) this, graphics);
    }

    @Inject(
            method = "extractRenderStateWithTooltipAndSubtitles",
            at = @At("RETURN")
    )
    private void mirero$afterRender(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        // Runs at RETURN, after the screen's contents, tooltips and subtitles have been extracted.
        DeathCamera.onScreenRendered((Screen) (Object) this, graphics);
    }
}
