// Plain stand-in of NeoForge's IConfigScreenFactory for running the mod here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** The extension point behind the mods list's Config button. */
@FunctionalInterface
public interface IConfigScreenFactory {
  Screen createScreen(ModContainer container, Screen modListScreen);
}
