// Plain stand-in of FML's ModContainer for running the mod here.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import net.neoforged.bus.api.IEventBus;

/** A loaded mod: its id, its mod bus and the extension points it filled. */
public final class ModContainer {
  /**
   * The id and bus are public fields in this stub, and there is no registerConfig, unlike
   * NeoForge's getModId, getEventBus and registerConfig.
   */
  public final String modId;
  public final IEventBus modBus;
  public final Map<Class<?>, Object> extensions = new HashMap<>();

  public ModContainer(String modId, IEventBus modBus) {
    this.modId = modId;
    this.modBus = modBus;
  }

  public <T> void registerExtensionPoint(Class<T> point, T extension) { extensions.put(point, extension); }
}
