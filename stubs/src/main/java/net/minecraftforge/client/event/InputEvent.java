// Plain stand-in of Forge's InputEvent for running the mod here.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.CancellableEventBus;

public final class InputEvent {
  /** An attack or use key press; a listener may ask for the hand swing even when cancelling. */
  public abstract static class InteractionKeyMappingTriggered {
    private final InteractionHand hand;
    private boolean swingHand = true;

    InteractionKeyMappingTriggered(InteractionHand hand) { this.hand = hand; }

    public InteractionHand getHand() { return hand; }

    public void setSwingHand(boolean swing) { swingHand = swing; }

    public boolean shouldSwingHand() { return swingHand; }

    public static final class Attack extends InteractionKeyMappingTriggered {
      public static final CancellableEventBus<Attack> BUS = new CancellableEventBus<>();

      public Attack(InteractionHand hand) { super(hand); }
    }

    public static final class UseItem extends InteractionKeyMappingTriggered {
      public static final CancellableEventBus<UseItem> BUS = new CancellableEventBus<>();

      public UseItem(InteractionHand hand) { super(hand); }
    }
  }

  private InputEvent() {}
}
