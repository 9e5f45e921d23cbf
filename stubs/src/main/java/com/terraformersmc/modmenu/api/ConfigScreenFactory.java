// Plain stand-in of Mod Menu's ConfigScreenFactory for running the mod here.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
  S create(Screen parent);
}
