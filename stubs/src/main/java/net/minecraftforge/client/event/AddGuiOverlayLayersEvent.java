// Plain stand-in of Forge's AddGuiOverlayLayersEvent for running the mod here.
package net.minecraftforge.client.event;

import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.eventbus.EventBus;

public final class AddGuiOverlayLayersEvent {
  public static final EventBus<AddGuiOverlayLayersEvent> BUS = new EventBus<>();
  private final ForgeLayeredDraw layeredDraw;

  public AddGuiOverlayLayersEvent(ForgeLayeredDraw layeredDraw) { this.layeredDraw = layeredDraw; }

  public ForgeLayeredDraw getLayeredDraw() { return layeredDraw; }
}
