// Plain stand-in of Minecraft's slider widget for running the mod here.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** A slider holding a value from 0 to 1; clicking sets it from the mouse position. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    protected void setValue(double value) {
        double old = this.value;
        this.value = Math.max(0, Math.min(1, value));
        if (old != this.value) applyValue();
        updateMessage();
    }

    /**
     * Only a click sets the value here; unlike Minecraft's slider, dragging the handle does not
     * move it.
     */
    @Override
    public void onClick(double mouseX, double mouseY) { setValue((mouseX - (getX() + 4)) / (width - 8)); }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int handle = getX() + (int) (value * (width - 8));
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF202020);
        graphics.fill(handle, getY(), handle + 8, getY() + height, 0xFFC0C0C0);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFFFF);
    }
}
