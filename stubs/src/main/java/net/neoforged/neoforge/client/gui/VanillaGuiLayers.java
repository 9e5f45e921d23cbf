// Plain stand-in of NeoForge's VanillaGuiLayers for running the mod here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

/**
 * Only CHAT, of NeoForge's many layers.
 */
public final class VanillaGuiLayers {
  public static final Identifier CHAT = Identifier.fromNamespaceAndPath("minecraft", "chat");

  private VanillaGuiLayers() {}
}
