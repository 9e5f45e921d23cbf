// Plain stand-in of Forge's ForgeLayeredDraw for running the mod here.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** HUD layers by id, plus visibility conditions attached to a (stack, layer) pair. */
public final class ForgeLayeredDraw {
  public interface Layer { void render(GuiGraphicsExtractor graphics, DeltaTracker delta); }

  public static final Identifier PRE_SLEEP_STACK = id("forge", "pre_sleep"),
      HOTBAR_AND_DECOS = id("forge", "hotbar_and_decos"), POST_SLEEP_STACK = id("forge", "post_sleep");
  public static final Identifier CAMERA_OVERLAY = id("camera_overlay"), CROSSHAIR = id("crosshair"),
      POTION_EFFECTS = id("potion_effects"), BOSS_OVERLAY = id("boss_overlay"),
      SPECTATOR_HOTBAR = id("spectator_hotbar"), ITEM_HOTBAR = id("item_hotbar"),
      HEALTH_BAR = id("health_bar"), VEHICLE_HEALTH = id("vehicle_health"), BACKGROUND = id("background"),
      EXPERIENCE_LEVEL = id("experience_level"), CONTEXTUAL_INFO = id("contextual_info"),
      SELECTED_ITEM_NAME = id("selected_item_name"), SPECTATOR_ACTION = id("spectator_action"),
      DEMO_OVERLAY = id("demo_overlay"), SCOREBOARD = id("scoreboard"), HOTBAR_MESSAGE = id("hotbar_message"),
      TITLE_OVERLAY = id("title_overlay"), TAB_LIST = id("tab_list"), SUBTITLE_OVERLAY = id("subtitle_overlay");

  private final Map<Identifier, Layer> layers = new LinkedHashMap<>();
  private final Map<List<Identifier>, List<BooleanSupplier>> conditions = new HashMap<>();

  private static Identifier id(String path) { return id("minecraft", path); }

  private static Identifier id(String ns, String path) { return Identifier.fromNamespaceAndPath(ns, path); }

  public ForgeLayeredDraw add(Identifier id, Layer layer) { layers.put(id, layer); return this; }

  public ForgeLayeredDraw addConditionTo(Identifier stack, Identifier id, BooleanSupplier condition) {
    conditions.computeIfAbsent(List.of(stack, id), k -> new ArrayList<>()).add(condition);
    return this;
  }

  /** Whether the layer of that stack is shown: every attached condition holds. */
  public boolean isShown(Identifier stack, Identifier id) {
    for (BooleanSupplier c : conditions.getOrDefault(List.of(stack, id), List.of())) if (!c.getAsBoolean()) return false;
    return true;
  }

  /** The stack a vanilla layer belongs to: before sleep, hotbar and decorations, or after sleep (chat too). */
  public static Identifier stackOf(Identifier layer) {
    if (List.of(CAMERA_OVERLAY, CROSSHAIR, POTION_EFFECTS, BOSS_OVERLAY).contains(layer)) return PRE_SLEEP_STACK;
    return List.of(SPECTATOR_HOTBAR, ITEM_HOTBAR, HEALTH_BAR, VEHICLE_HEALTH, BACKGROUND, EXPERIENCE_LEVEL,
        CONTEXTUAL_INFO, SELECTED_ITEM_NAME, SPECTATOR_ACTION).contains(layer) ? HOTBAR_AND_DECOS : POST_SLEEP_STACK;
  }

  /** Draws the added layers in order. */
  public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) { layers.values().forEach(l -> l.render(graphics, delta)); }
}
