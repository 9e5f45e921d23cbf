// Plain stand-in of Forge's event bus for running the mod here.
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** One bus per event type: listeners kept in order, all run on post. */
public final class EventBus<T> {
  private final List<Consumer<T>> listeners = new ArrayList<>();

  public void addListener(Consumer<T> listener) { listeners.add(listener); }

  public T post(T event) { for (Consumer<T> l : List.copyOf(listeners)) l.accept(event); return event; }
}
