/*
 * Routes every setScreen call through the death camera, which receives the current screen and the
 * requested one and returns the screen that is actually set.
 */
package dev.mirero.fabric.mixin;

import dev.mirero.client.DeathCamera;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Gui.class)
public abstract class GuiFabricMixin {
    @Shadow private Screen screen;

    // Fabric has no screen-opening event: the death camera swaps the screen before it is set.
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen mirero$holdDeathScreen(Screen next) {
        // This runs at the head of setScreen, so the method goes on with whatever comes back; if
        // that is next itself, setScreen behaves just as it would without the mixin.
        return DeathCamera.onScreenOpening(screen, next);
    }
}
