// Plain stand-in of Fabric Loader's FabricLoader for running the mod here.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/** The loader: game directory and ids of loaded mods, filled in by the stand-in loader. */
public final class FabricLoader {
  private static final FabricLoader INSTANCE = new FabricLoader();
  public Path gameDir = Path.of(".");
  public final Set<String> loadedMods = new HashSet<>();

  public static FabricLoader getInstance() { return INSTANCE; }

  public Path getGameDir() { return gameDir; }

  public Path getConfigDir() { return gameDir.resolve("config"); }

  public boolean isModLoaded(String id) { return loadedMods.contains(id); }
}
