// Plain stand-in of Fabric API's Event for running the mod here.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Callbacks kept in order; the invoker calls them all. */
public final class Event<T> {
  private final List<T> listeners = new ArrayList<>();
  private final T invoker;

  /** The factory turns the (live) listener list into one callback that calls each. */
  public Event(Function<List<T>, T> invokerFactory) { invoker = invokerFactory.apply(listeners); }

  public void register(T listener) { listeners.add(listener); }

  public T invoker() { return invoker; }
}
