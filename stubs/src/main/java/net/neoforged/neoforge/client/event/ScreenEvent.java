// Plain stand-in of NeoForge's ScreenEvent for running the mod here.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
  private final Screen screen;

  ScreenEvent(Screen screen) { this.screen = screen; }

  public Screen getScreen() { return screen; }

  /**
   * Not cancellable here, unlike NeoForge's Opening.
   */
  public static final class Opening extends ScreenEvent {
    private Screen newScreen;

    public Opening(Screen currentScreen, Screen newScreen) {
      super(currentScreen);
      this.newScreen = newScreen;
    }

    public Screen getCurrentScreen() { return getScreen(); }

    public Screen getNewScreen() { return newScreen; }

    public void setNewScreen(Screen screen) { newScreen = screen; }
  }

  /**
   * Lacks NeoForge's mouse position and partial tick.
   */
  public abstract static class Render extends ScreenEvent {
    private final GuiGraphicsExtractor guiGraphics;

    Render(Screen screen, GuiGraphicsExtractor guiGraphics) {
      super(screen);
      this.guiGraphics = guiGraphics;
    }

    public GuiGraphicsExtractor getGuiGraphics() { return guiGraphics; }

    /**
     * Not cancellable here, unlike NeoForge's.
     */
    public static final class Pre extends Render {
      public Pre(Screen screen, GuiGraphicsExtractor guiGraphics) { super(screen, guiGraphics); }
    }

    public static final class Post extends Render {
      public Post(Screen screen, GuiGraphicsExtractor guiGraphics) { super(screen, guiGraphics); }
    }
  }
}
