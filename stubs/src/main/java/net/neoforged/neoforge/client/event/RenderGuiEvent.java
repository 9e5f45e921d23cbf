// Plain stand-in of NeoForge's RenderGuiEvent for running the mod here.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
  private final GuiGraphicsExtractor guiGraphics;
  private final DeltaTracker partialTick;

  RenderGuiEvent(GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
    this.guiGraphics = guiGraphics;
    this.partialTick = partialTick;
  }

  public GuiGraphicsExtractor getGuiGraphics() { return guiGraphics; }

  public DeltaTracker getPartialTick() { return partialTick; }

  /**
   * Only Post exists in this stub; NeoForge's RenderGuiEvent also has a Pre.
   */
  public static final class Post extends RenderGuiEvent {
    public Post(GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) { super(guiGraphics, partialTick); }
  }
}
