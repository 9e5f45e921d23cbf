// Plain stand-in of Forge's RenderHandEvent for running the mod here.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.CancellableEventBus;

/**
 * Carries no hand, item stack, pose stack or partial tick in this stub, unlike Forge's
 * RenderHandEvent.
 */
public final class RenderHandEvent {
  public static final CancellableEventBus<RenderHandEvent> BUS = new CancellableEventBus<>();
}
