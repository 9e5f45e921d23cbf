// Plain stand-in of Forge's TickEvent for running the mod here.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.EventBus;

public final class TickEvent {
  public static final class ClientTickEvent {
    public static final class Pre {
      public static final EventBus<Pre> BUS = new EventBus<>();
    }

    public static final class Post {
      public static final EventBus<Post> BUS = new EventBus<>();
    }

    private ClientTickEvent() {}
  }

  private TickEvent() {}
}
