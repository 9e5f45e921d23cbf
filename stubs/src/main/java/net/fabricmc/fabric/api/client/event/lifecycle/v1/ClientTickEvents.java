// Plain stand-in of Fabric API's ClientTickEvents for running the mod here.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
  public interface StartTick { void onStartTick(Minecraft client); }

  public interface EndTick { void onEndTick(Minecraft client); }

  public static final Event<StartTick> START_CLIENT_TICK =
      new Event<>(list -> client -> List.copyOf(list).forEach(l -> l.onStartTick(client)));
  public static final Event<EndTick> END_CLIENT_TICK =
      new Event<>(list -> client -> List.copyOf(list).forEach(l -> l.onEndTick(client)));

  private ClientTickEvents() {}
}
