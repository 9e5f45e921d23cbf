// Plain stand-in of Minecraft's value-cycling button for running the mod here.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final Component label;
    private final List<T> values;
    private final Function<T, Component> names;
    private final boolean onlyValue;
    private final OnValueChange<T> onValueChange;
    private int index;

    CycleButton(int x, int y, int width, int height, Component label, List<T> values, T initial,
                Function<T, Component> names, boolean onlyValue, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.names = names;
        this.onlyValue = onlyValue;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(initial));
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        // Literal ON and OFF here, where Minecraft uses its translated option texts.
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initial).withValues(true, false);
    }

    public static <T> Builder<T> builder(Function<T, Component> names, T initial) { return new Builder<>(names, initial); }

    public T getValue() { return values.get(index); }

    private void updateMessage() {
        Component name = names.apply(getValue());
        setMessage(onlyValue ? name : Component.literal(label.getString() + ": " + name.getString()));
    }

    /** A click moves on to the next value, wrapping around, and reports it. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        // Always steps forward; Minecraft's button steps back when Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        drawBox(graphics);
    }

    public static class Builder<T> {
        private final Function<T, Component> names;
        private final T initial;
        private List<T> values = List.of();
        private boolean onlyValue;

        public Builder(Function<T, Component> names, T initial) { this.names = names; this.initial = initial; }

        @SafeVarargs
        public final Builder<T> withValues(T... values) { this.values = List.of(values); return this; }

        public Builder<T> displayOnlyValue() { onlyValue = true; return this; }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            List<T> list = values.isEmpty() ? List.of(initial) : values;
            return new CycleButton<>(x, y, width, height, label, list, initial, names, onlyValue, onValueChange);
        }
    }
}
