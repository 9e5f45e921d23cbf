// Plain stand-in of Mod Menu's ModMenuApi for running the mod here.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
  /**
   * Abstract in this stub; Mod Menu gives this method a default whose factory makes no screen.
   */
  ConfigScreenFactory<?> getModConfigScreenFactory();
}
