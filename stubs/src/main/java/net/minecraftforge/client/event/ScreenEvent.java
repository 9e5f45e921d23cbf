// Plain stand-in of Forge's ScreenEvent for running the mod here.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.CancellableEventBus;
import net.minecraftforge.eventbus.EventBus;

public final class ScreenEvent {
  public static final class Opening {
    public static final CancellableEventBus<Opening> BUS = new CancellableEventBus<>();
    private final Screen currentScreen;
    private Screen newScreen;

    public Opening(Screen currentScreen, Screen newScreen) {
      this.currentScreen = currentScreen;
      this.newScreen = newScreen;
    }

    public Screen getCurrentScreen() { return currentScreen; }

    public Screen getNewScreen() { return newScreen; }

    public void setNewScreen(Screen screen) { newScreen = screen; }
  }

  /**
   * These events carry no mouse position or partial tick in this stub, unlike Forge's Render
   * events, which carry both.
   */
  public abstract static class Render {
    private final Screen screen;
    private final GuiGraphicsExtractor guiGraphics;

    Render(Screen screen, GuiGraphicsExtractor guiGraphics) {
      this.screen = screen;
      this.guiGraphics = guiGraphics;
    }

    public Screen getScreen() { return screen; }

    public GuiGraphicsExtractor getGuiGraphics() { return guiGraphics; }

    public static final class Pre extends Render {
      public static final CancellableEventBus<Pre> BUS = new CancellableEventBus<>();

      public Pre(Screen screen, GuiGraphicsExtractor guiGraphics) { super(screen, guiGraphics); }
    }

    public static final class Post extends Render {
      public static final EventBus<Post> BUS = new EventBus<>();

      public Post(Screen screen, GuiGraphicsExtractor guiGraphics) { super(screen, guiGraphics); }
    }
  }

  private ScreenEvent() {}
}
