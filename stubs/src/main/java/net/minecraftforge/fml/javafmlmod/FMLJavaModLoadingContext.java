// Plain stand-in of Forge's FMLJavaModLoadingContext for running the mod here.
package net.minecraftforge.fml.javafmlmod;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** What the loader hands a mod's constructor: its id and the extension points it fills. */
public final class FMLJavaModLoadingContext {
  /**
   * There is no mod event bus or container in this stub, unlike Forge's context, which has
   * getModEventBus and getContainer.
   */
  public final String modId;
  public final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

  public FMLJavaModLoadingContext(String modId) { this.modId = modId; }

  public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> extension) { extensions.put(point, extension); }
}
