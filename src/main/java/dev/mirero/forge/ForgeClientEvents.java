/*
 * Forwards Forge client events (ticks, hand and screen rendering, attack and use keys, logout and
 * sound playback) to DevShowcase, RagdollManager, DeathCamera and MuffledSound. register wires the
 * listeners once, and onAddLayers runs when Forge builds the HUD, making each listed vanilla layer
 * depend on DeathCamera.hidesHud before appending the mod's death overlay. A listener that returns
 * true cancels its event, so several handlers here return false and act only through the event's
 * setters.
 */
package dev.mirero.forge;

import dev.mirero.client.DeathCamera;
import dev.mirero.client.DevShowcase;
import dev.mirero.client.MuffledSound;
import dev.mirero.client.RagdollManager;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.TickEvent;

/** Routes Forge client render, input and sound events to the shared logic. */
final class ForgeClientEvents {
  static void register() {
    // DevShowcase.tick gets true before the vanilla tick and false after it, so it runs twice per
    // client tick.
    TickEvent.ClientTickEvent.Pre.BUS.addListener(event -> DevShowcase.tick(true));
    // After the tick, DevShowcase, RagdollManager and DeathCamera update in this fixed order.
    TickEvent.ClientTickEvent.Post.BUS.addListener(event -> {
      DevShowcase.tick(false);
      RagdollManager.onClientTick();
      DeathCamera.onClientTick();
    });
    // Returning true cancels the hand render.
    RenderHandEvent.BUS.addListener(event -> DeathCamera.hidesHand());
    AddGuiOverlayLayersEvent.BUS.addListener(ForgeClientEvents::onAddLayers);
    ScreenEvent.Opening.BUS.addListener(event -> {
      // DeathCamera returns either the requested screen or a different one. The identity check
      // calls setNewScreen only for a real swap, and returning false lets the chosen screen open.
      Screen next = DeathCamera.onScreenOpening(event.getCurrentScreen(), event.getNewScreen());
      if (next != event.getNewScreen()) event.setNewScreen(next);
      return false;
    });
    ScreenEvent.Render.Pre.BUS.addListener(event -> {
      DeathCamera.onScreenRender(event.getScreen(), event.getGuiGraphics());
      return false;
    });
    ScreenEvent.Render.Post.BUS.addListener(event ->
        DeathCamera.onScreenRendered(event.getScreen(), event.getGuiGraphics()));
    InputEvent.InteractionKeyMappingTriggered.Attack.BUS.addListener(event -> {
      // When RagdollManager consumes the attack, the hand still swings but returning true cancels
      // the vanilla attack; otherwise the key acts normally.
      if (RagdollManager.onAttack()) {
        event.setSwingHand(true);
        return true;
      }
      return false;
    });
    InputEvent.InteractionKeyMappingTriggered.UseItem.BUS.addListener(event -> {
      // Same pattern as the attack handler, with the hand that triggered the use passed through.
      if (RagdollManager.onUse(event.getHand())) {
        event.setSwingHand(true);
        return true;
      }
      return false;
    });
    ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> RagdollManager.onLoggingOut());
    PlaySoundEvent.BUS.addListener(event -> {
      // wrap returns the same instance when it leaves a sound alone, so the event changes only for
      // a real replacement.
      SoundInstance replacement = MuffledSound.wrap(event.getSound());
      if (replacement != event.getSound()) event.setSound(replacement);
    });
  }

  // Vanilla HUD layers, grouped by the Forge stack they belong to; each is
  // hidden while the death camera hides the HUD.
  private static final List<Identifier> BEFORE_SLEEP = List.of(
      ForgeLayeredDraw.CAMERA_OVERLAY, ForgeLayeredDraw.CROSSHAIR,
      ForgeLayeredDraw.POTION_EFFECTS, ForgeLayeredDraw.BOSS_OVERLAY);
  private static final List<Identifier> HOTBAR = List.of(
      ForgeLayeredDraw.SPECTATOR_HOTBAR, ForgeLayeredDraw.ITEM_HOTBAR,
      ForgeLayeredDraw.HEALTH_BAR, ForgeLayeredDraw.VEHICLE_HEALTH,
      ForgeLayeredDraw.BACKGROUND, ForgeLayeredDraw.EXPERIENCE_LEVEL,
      ForgeLayeredDraw.CONTEXTUAL_INFO, ForgeLayeredDraw.SELECTED_ITEM_NAME,
      ForgeLayeredDraw.SPECTATOR_ACTION);
  private static final List<Identifier> AFTER_SLEEP = List.of(
      ForgeLayeredDraw.DEMO_OVERLAY, ForgeLayeredDraw.SCOREBOARD,
      ForgeLayeredDraw.HOTBAR_MESSAGE, ForgeLayeredDraw.TITLE_OVERLAY,
      ForgeLayeredDraw.TAB_LIST, ForgeLayeredDraw.SUBTITLE_OVERLAY);

  /**
   * Each condition is a lambda, so hidesHud is asked when the layer is drawn rather than once
   * here. Each list is paired with the stack id its layers belong to.
   */
  private static void onAddLayers(AddGuiOverlayLayersEvent event) {
    ForgeLayeredDraw root = event.getLayeredDraw();
    for (Identifier id : BEFORE_SLEEP) {
      root.addConditionTo(ForgeLayeredDraw.PRE_SLEEP_STACK, id, () -> !DeathCamera.hidesHud());
    }
    for (Identifier id : HOTBAR) {
      root.addConditionTo(ForgeLayeredDraw.HOTBAR_AND_DECOS, id, () -> !DeathCamera.hidesHud());
    }
    for (Identifier id : AFTER_SLEEP) {
      root.addConditionTo(ForgeLayeredDraw.POST_SLEEP_STACK, id, () -> !DeathCamera.hidesHud());
    }
    // The mod's own death overlay layer.
    root.add(Identifier.fromNamespaceAndPath("mirero", "death_overlay"),
        (graphics, delta) -> DeathCamera.onRenderGui(graphics, delta.getGameTimeDeltaPartialTick(false)));
  }

  private ForgeClientEvents() {}
}
