// Plain stand-in of Forge's ClientPlayerNetworkEvent for running the mod here.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.EventBus;

public final class ClientPlayerNetworkEvent {
  /**
   * Carries no player, game mode or connection in this stub, unlike Forge's LoggingOut, which
   * carries all three.
   */
  public static final class LoggingOut {
    public static final EventBus<LoggingOut> BUS = new EventBus<>();
  }

  private ClientPlayerNetworkEvent() {}
}
