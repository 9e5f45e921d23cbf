// Plain stand-in of Minecraft's GUI screen for running the mod here.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.sdl.SDLScancode;

public abstract class Screen implements GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Called when the screen is opened or resized: takes the size and builds the widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() { widgets.clear(); init(); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    public List<? extends GuiEventListener> children() { return widgets; }

    public void tick() {}

    public void removed() {}

    public void onClose() { minecraft.gui.setScreen(null); }

    public boolean shouldCloseOnEsc() { return true; }

    public boolean isPauseScreen() { return true; }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == SDLScancode.SDL_SCANCODE_ESCAPE && shouldCloseOnEsc()) { onClose(); return true; }
        // Unlike Minecraft, Tab and arrow keys do not move focus between widgets here; keys only
        // go to the children in order.
        for (GuiEventListener child : children()) if (child.keyPressed(event)) return true;
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) if (child.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : children())
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return false;
    }

    /** The whole frame: background, contents, then the tooltip of a hovered widget on top. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (net.minecraft.client.main.LoaderEvents.screenRender(this, graphics, true)) return;
        extractBackground(graphics, mouseX, mouseY, partialTick);
        extractRenderState(graphics, mouseX, mouseY, partialTick);
        AbstractWidget hovered = hovered(mouseX, mouseY);
        if (hovered != null && hovered.getTooltip() != null) {
            graphics.nextStratum();
            // Drawn as one unwrapped line with no background box, unlike Minecraft's tooltips.
            graphics.text(font, hovered.getTooltip().message, mouseX + 12, mouseY - 12, 0xFFFFFFFF);
        }
        net.minecraft.client.main.LoaderEvents.screenRender(this, graphics, false);
    }

    /** The widget under the mouse; inside a list, the widget of the row under the mouse. */
    private AbstractWidget hovered(double mouseX, double mouseY) {
        for (AbstractWidget widget : widgets) {
            if (!widget.isMouseOver(mouseX, mouseY)) continue;
            if (!(widget instanceof ContainerObjectSelectionList<?> list)) return widget;
            ContainerObjectSelectionList.Entry<?> row = list.getEntryAtPosition(mouseX, mouseY);
            if (row != null) for (GuiEventListener child : row.children())
                if (child instanceof AbstractWidget w && w.isMouseOver(mouseX, mouseY)) return w;
            return null;
        }
        return null;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat translucent fill, where Minecraft draws a blurred or darkened backdrop.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }
}
