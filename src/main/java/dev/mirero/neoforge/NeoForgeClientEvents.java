/*
 * Forwards NeoForge client events to the shared death camera, ragdoll, showcase and muffled-sound
 * code, so that code needs no loader-specific hooks. Each client tick drives DevShowcase at both
 * its start and its end, and at the end also advances ragdolls and then the death camera. Render
 * events let the death camera hide the hand and HUD and draw over the GUI and screens.
 * Screen-opening and sound events let the shared code swap in a different screen or sound
 * instance, and interaction keys can be consumed by ragdoll handling.
 */
package dev.mirero.neoforge;

import dev.mirero.client.DeathCamera;
import dev.mirero.client.DevShowcase;
import dev.mirero.client.MuffledSound;
import dev.mirero.client.RagdollManager;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** NeoForge-bus client hooks that feed the loader-agnostic death systems. */
@EventBusSubscriber(modid = "mirero", value = Dist.CLIENT)
public final class NeoForgeClientEvents {

    @SubscribeEvent
    public static void onClientTickStart(ClientTickEvent.Pre e) {
        // The flag tells DevShowcase which phase it is in: true at the start of the tick here,
        // false at the end below.
        DevShowcase.tick(true);
    }

    @SubscribeEvent
    public static void onClientTickEnd(ClientTickEvent.Post e) {
        DevShowcase.tick(false);
        // Ragdolls are advanced before the death camera in the same end-of-tick pass.
        RagdollManager.onClientTick();
        DeathCamera.onClientTick();
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent e) {
        // Cancelling the event stops the first-person hand from being drawn for this frame.
        if (DeathCamera.hidesHand()) e.setCanceled(true);
    }

    // Hides every HUD layer except chat while the death camera asks for it.
    @SubscribeEvent
    public static void onRenderLayer(RenderGuiLayerEvent.Pre e) {
        if (DeathCamera.hidesHud() && !e.getName().equals(VanillaGuiLayers.CHAT))
            e.setCanceled(true);
    }

    // Draws the death camera's overlay after the rest of the GUI.
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        // The partial tick is the fraction of a tick elapsed for this frame.
        DeathCamera.onRenderGui(e.getGuiGraphics(), e.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening e) {
        Screen replaced = DeathCamera.onScreenOpening(e.getCurrentScreen(), e.getNewScreen());
        // The screens are compared by reference, so the event is only changed when the death
        // camera returns a different screen object.
        if (replaced != e.getNewScreen()) e.setNewScreen(replaced);
    }

    // Gives the death camera a hook before and after each screen renders.
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre e) {
        DeathCamera.onScreenRender(e.getScreen(), e.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onScreenRendered(ScreenEvent.Render.Post e) {
        DeathCamera.onScreenRendered(e.getScreen(), e.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered e) {
        // Because && binds tighter than ||, each key type is checked with its own handler. If the
        // attack branch succeeds, short-circuiting means onUse is never called.
        if (e.isAttack() && RagdollManager.onAttack()
                || e.isUseItem() && RagdollManager.onUse(e.getHand())) {
            // The hand still swings for feedback, while cancelling keeps vanilla from running the
            // attack or use.
            e.setSwingHand(true);
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent e) {
        SoundInstance replaced = MuffledSound.wrap(e.getSound());
        // Like the screen hook, the sound is only replaced when wrap returns a different instance.
        if (replaced != e.getSound()) e.setSound(replaced);
    }

    private NeoForgeClientEvents() {}
}
