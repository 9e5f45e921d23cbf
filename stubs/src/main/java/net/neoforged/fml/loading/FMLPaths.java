// Plain stand-in of FML's FMLPaths for running the mod here.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
  CONFIGDIR;

  /** The game directory; the stand-in loader sets it. */
  public static Path gameDir = Path.of(".");

  public Path get() { return gameDir.resolve("config"); }
}
