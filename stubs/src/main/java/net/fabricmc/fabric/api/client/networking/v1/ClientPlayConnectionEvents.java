// Plain stand-in of Fabric API's ClientPlayConnectionEvents for running the mod here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
  public interface Disconnect { void onPlayDisconnect(ClientPacketListener handler, Minecraft client); }

  public static final Event<Disconnect> DISCONNECT =
      new Event<>(list -> (handler, client) -> List.copyOf(list).forEach(l -> l.onPlayDisconnect(handler, client)));

  private ClientPlayConnectionEvents() {}
}
