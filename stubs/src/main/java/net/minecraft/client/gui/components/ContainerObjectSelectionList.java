// Plain stand-in of Minecraft's scrolling list of widget rows for running the mod here.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** Rows of equal height, centred, scrolled by a pixel amount. */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return entries; }

    protected int addEntry(E entry) { entries.add(entry); return entries.size() - 1; }

    public int getRowWidth() { return 220; }

    protected int scrollBarX() { return getX() + width / 2 + getRowWidth() / 2 + 6; }

    public int maxScrollAmount() { return Math.max(0, entries.size() * itemHeight + 4 - height); }

    public double scrollAmount() { return scrollAmount; }

    public void setScrollAmount(double amount) { scrollAmount = Math.max(0, Math.min(maxScrollAmount(), amount)); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    /** The row under the mouse, found from its height and the scroll amount; null outside the rows. */
    public E getEntryAtPosition(double mouseX, double mouseY) {
        int left = getX() + width / 2 - getRowWidth() / 2;
        if (!isMouseOver(mouseX, mouseY) || mouseX < left || mouseX >= left + getRowWidth()) return null;
        int index = (int) Math.floor((mouseY - getY() - 4 + scrollAmount) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /**
     * Only clicks on rows are passed on; unlike Minecraft's list, the scroll bar cannot be clicked
     * or dragged to scroll.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        E entry = getEntryAtPosition(mouseX, mouseY);
        return entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = getX() + width / 2 - getRowWidth() / 2;
        for (int i = 0; i < entries.size(); i++) {
            int top = getY() + 4 + i * itemHeight - (int) scrollAmount;
            Entry<E> entry = entries.get(i);
            entry.x = left; entry.y = top; entry.width = getRowWidth();
            // Rows partly outside the list are drawn in full, since no scissor clips them as
            // Minecraft's list does.
            if (top + itemHeight < getY() || top > getY() + height) continue;
            boolean hovering = isMouseOver(mouseX, mouseY) && mouseX >= left && mouseX < left + entry.width
                    && mouseY >= top && mouseY < top + itemHeight;
            entry.extractContent(graphics, mouseX, mouseY, hovering, partialTick);
        }
        int max = maxScrollAmount();
        if (max > 0) {
            int bar = Math.max(32, height * height / (height + max));
            int barTop = getY() + (int) (scrollAmount * (height - bar) / max);
            graphics.fill(scrollBarX(), getY(), scrollBarX() + 6, getY() + height, 0xFF000000);
            graphics.fill(scrollBarX(), barTop, scrollBarX() + 6, barTop + bar, 0xFF808080);
        }
    }

    /** One row; its content box is placed by the list each frame. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private int x, y, width;

        public int getContentX() { return x; }
        public int getContentY() { return y; }
        public int getContentWidth() { return width; }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovering, float partialTick);

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            for (GuiEventListener child : children()) if (child.mouseClicked(mouseX, mouseY, button)) return true;
            return false;
        }
    }
}
