// Plain stand-in of NeoForge's IPayloadContext for running the mod here.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** The receiving side's player: the sender on the server, the local player on the client. */
@FunctionalInterface
public interface IPayloadContext {
  /**
   * NeoForge's context has many more methods.
   */
  Player player();
}
