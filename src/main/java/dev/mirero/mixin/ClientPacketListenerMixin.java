/*
 * Hands each explosion packet the client receives to the ragdoll manager, along with its centre
 * and power.
 */
package dev.mirero.mixin;

import dev.mirero.client.RagdollManager;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    // No loader has an event for an explosion on the client: it throws the bodies near its centre.
    @Inject(method = "handleExplosion", at = @At("HEAD"))
    private void mirero$explosion(ClientboundExplodePacket packet, CallbackInfo ci) {
        // This runs at the head, before the vanilla handling of the packet, and passes on only the
        // centre's coordinates and the power.
        RagdollManager.explosion(packet.center().x, packet.center().y, packet.center().z, packet.power());
    }
}
