// Plain stand-in of NeoForge's InputEvent for running the mod here.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
  /** An attack or use key press; cancelling skips the vanilla action, the swing follows setSwingHand. */
  public static final class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
    /**
     * The event covers attack or use only in this stub, with no key mapping or pick-block case,
     * unlike NeoForge's event.
     */
    private final boolean attack;
    private final InteractionHand hand;
    private boolean swingHand = true;

    public InteractionKeyMappingTriggered(boolean attack, InteractionHand hand) {
      this.attack = attack;
      this.hand = hand;
    }

    public boolean isAttack() { return attack; }

    public boolean isUseItem() { return !attack; }

    public InteractionHand getHand() { return hand; }

    public void setSwingHand(boolean swing) { swingHand = swing; }

    public boolean shouldSwingHand() { return swingHand; }
  }
}
