// Plain stand-in of Forge's cancellable event bus for running the mod here.
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** One bus per cancellable event type: a listener returning true cancels and stops the rest. */
public final class CancellableEventBus<T> {
  private final List<Predicate<T>> listeners = new ArrayList<>();

  public void addListener(Predicate<T> listener) { listeners.add(listener); }

  /** Returns true when a listener cancelled the event. */
  public boolean post(T event) {
    for (Predicate<T> l : List.copyOf(listeners)) if (l.test(event)) return true;
    return false;
  }
}
