/*
 * Filters chat messages on their way in and hides the chat whenever the death camera asks.
 * addMessage is intercepted at its head: announcements of the mod's switched-off advancements are
 * dropped entirely, and while dead other messages are written straight into the shadowed history
 * instead of going through the vanilla path. extractRenderState is cancelled under the same
 * condition, so nothing is drawn.
 */
package dev.mirero.mixin;

import dev.mirero.client.DeathCamera;
import dev.mirero.client.ModAdvancements;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
    /**
     * Shadows of the chat's own message list and tick counter, which mirero$addMessage writes to
     * directly.
     */
    @Shadow @Final private List<ChatComponent.Line> history;
    @Shadow private int ticks;

    @Inject(method = "addMessage", at = @At("HEAD"), cancellable = true)
    private void mirero$addMessage(Component message, CallbackInfo ci) {
        // Announcements of the mod's advancements are dropped while they are switched off.
        if (ModAdvancements.isHiddenAnnouncement(message)) {
            // The hidden-announcement check comes first, so such a message is dropped even while
            // dead and never reaches the history.
            ci.cancel();
        } else if (DeathCamera.hidesChat()) {
            // Straight into the history, already faded out, so it never pops up after respawning.
            history.add(new ChatComponent.Line(message, ticks - ChatComponent.SHOWN_TICKS));
            ci.cancel();
        }
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void mirero$hideWhileDead(GuiGraphicsExtractor graphics, Font font, boolean chatOpen, CallbackInfo ci) {
        if (DeathCamera.hidesChat()) ci.cancel();
    }
}
