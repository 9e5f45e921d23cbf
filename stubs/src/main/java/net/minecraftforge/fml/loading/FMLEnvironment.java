// Plain stand-in of Forge's FMLEnvironment for running the mod here.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
  /** The side the game runs as; the stand-in loader sets it. */
  public static Dist dist = Dist.CLIENT;

  private FMLEnvironment() {}
}
