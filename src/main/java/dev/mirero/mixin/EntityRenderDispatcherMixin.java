/*
 * Keeps the game from drawing entities that the ragdoll manager has replaced with bodies. A player
 * the manager hides, or any entity it reports as hidden or as having a mob body, gets false from
 * shouldRender before the vanilla checks run.
 */
package dev.mirero.mixin;

import dev.mirero.client.RagdollManager;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    /** A dead player, a dying mob or a linked corpse is not drawn while a body stands in for it. */
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void mirero$hideReplaced(Entity entity, double camX, double camY, double camZ,
                                     CallbackInfoReturnable<Boolean> cir) {
        // && binds tighter than ||, so the player test runs only for players, while isHidden and
        // hasMobBody are asked for every entity; when all are false, the vanilla answer stands.
        if (entity instanceof Player player && RagdollManager.hidesPlayer(player)
                || RagdollManager.isHidden(entity) || RagdollManager.hasMobBody(entity)) {
            cir.setReturnValue(false);
        }
    }
}
