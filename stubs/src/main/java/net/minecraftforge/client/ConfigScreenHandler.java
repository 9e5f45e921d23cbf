// Plain stand-in of Forge's ConfigScreenHandler for running the mod here.
package net.minecraftforge.client;

import java.util.function.BiFunction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
  /** The extension point behind the mods list's Config button: makes the mod's settings screen over the current one. */
  public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}

  private ConfigScreenHandler() {}
}
