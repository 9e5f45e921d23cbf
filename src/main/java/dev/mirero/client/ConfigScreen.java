/*
 * Builds a scrolling settings screen in which each row pairs a translated label with a widget
 * bound to one ClientConfig option and a per-row reset button. Widgets write into their option as
 * soon as they change, through the option's clamping set; closing the screen saves the file and
 * applies the advancements setting. Resets go through the same set and then rebuild all widgets,
 * so each widget is recreated from the option's new value, while init keeps the old scroll
 * position. Sliders map their 0..1 position onto the option's range and snap to a step before
 * showing or storing it.
 */
package dev.mirero.client;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The in-game settings screen. Every change takes effect at once and is written to disk
 * when the screen closes; "Reset" puts everything back to its default.
 */
public final class ConfigScreen extends Screen {
    /**
     * Prefix for every translation key used here: title, subtitle, sections, each option name and
     * its .tooltip.
     */
    private static final String KEY = "mirero.config.";
    private static final int WIDGET_WIDTH = 150;

    private final Screen parent;
    private OptionList list;

    public ConfigScreen(Screen parent) {
        super(Component.translatable(KEY + "title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on rebuildWidgets and on resize; carrying the previous list's scroll
        // over keeps a reset from jumping back to the top.
        double scroll = list == null ? 0 : list.scrollAmount();
        // The list starts 32 pixels down and is 64 pixels shorter than the screen, leaving room
        // for the title above and the buttons below; each row is 24 high for 20-pixel widgets.
        list = new OptionList(minecraft, this.width, this.height - 64, 32, 24);

        list.header("gore_section");
        // Cycles through every Gore constant; each label comes from a key such as
        // mirero.config.gore.high.
        list.option(ClientConfig.GORE, "gore", cycle(ClientConfig.GORE, ClientConfig.Gore.values(),
                g -> Component.translatable(KEY + "gore." + g.name().toLowerCase(Locale.ROOT))));
        list.option(ClientConfig.DISMEMBERMENT, "dismemberment", toggle(ClientConfig.DISMEMBERMENT));
        list.option(ClientConfig.FIRE_EFFECTS, "fireEffects", toggle(ClientConfig.FIRE_EFFECTS));

        list.header("camera_section");
        list.option(ClientConfig.ENABLED, "enabled", toggle(ClientConfig.ENABLED));
        list.option(ClientConfig.FIRST_PERSON_CAMERA, "firstPersonCamera", toggle(ClientConfig.FIRST_PERSON_CAMERA));
        list.option(ClientConfig.SLOW_MOTION, "slowMotion", toggle(ClientConfig.SLOW_MOTION));
        list.option(ClientConfig.HIDE_HUD, "hideHud", toggle(ClientConfig.HIDE_HUD));
        list.option(ClientConfig.MUFFLED_SOUND, "muffledSound", toggle(ClientConfig.MUFFLED_SOUND));
        list.option(ClientConfig.HIDE_CHAT, "hideChatWhileDead", toggle(ClientConfig.HIDE_CHAT));
        // Slider bounds repeat the option's own range; with step 0.05 a darkness of 0.7 shows as
        // 70%.
        list.option(ClientConfig.DARKNESS, "darkness", slider(ClientConfig.DARKNESS, 0, 1, 0.05,
                v -> Component.literal(Math.round(v * 100) + "%")));
        list.option(ClientConfig.DEATH_CAMERA_SECONDS, "maxDeathCameraSeconds",
                slider(ClientConfig.DEATH_CAMERA_SECONDS, 0, 60, 1, ConfigScreen::seconds));
        list.option(ClientConfig.LANDED_DELAY_SECONDS, "delayAfterLandingSeconds",
                slider(ClientConfig.LANDED_DELAY_SECONDS, 0, 30, 0.5, ConfigScreen::seconds));
        list.option(ClientConfig.SCREEN_FADE_SECONDS, "deathScreenFadeSeconds",
                slider(ClientConfig.SCREEN_FADE_SECONDS, 0, 10, 0.5, ConfigScreen::seconds));

        list.header("world_section");
        list.option(ClientConfig.OTHER_PLAYERS, "otherPlayers", toggle(ClientConfig.OTHER_PLAYERS));
        list.option(ClientConfig.MOB_DEATHS, "mobDeaths", toggle(ClientConfig.MOB_DEATHS));
        list.option(ClientConfig.MOB_ZOMBIES, "mobDeathsZombies", toggle(ClientConfig.MOB_ZOMBIES));
        list.option(ClientConfig.MOB_SKELETONS, "mobDeathsSkeletons", toggle(ClientConfig.MOB_SKELETONS));
        list.option(ClientConfig.CARRY, "carryBodies", toggle(ClientConfig.CARRY));
        list.option(ClientConfig.IMPACT_SOUNDS, "impactSounds", toggle(ClientConfig.IMPACT_SOUNDS));
        list.option(ClientConfig.FLIES, "flies", toggle(ClientConfig.FLIES));
        list.option(ClientConfig.WEATHER, "weatherEffects", toggle(ClientConfig.WEATHER));

        list.header("bodies_section");
        // From 60 seconds on shows minutes with one decimal, dropping a trailing .0: 900 gives
        // 15.0, shown as 15, and 90 gives 1.5.
        list.option(ClientConfig.CORPSE_SECONDS, "corpseSeconds", slider(ClientConfig.CORPSE_SECONDS, 0, 3600, 10,
                v -> v >= 60 ? Component.translatable("mirero.config.minutes",
                        String.format(Locale.ROOT, "%.1f", v / 60).replace(".0", ""))
                        : seconds(v)));
        list.option(ClientConfig.BODIES_PER_PLAYER, "bodiesPerPlayer",
                slider(ClientConfig.BODIES_PER_PLAYER, 1, 20, 1, v -> Component.literal(String.valueOf((int) v))));
        list.option(ClientConfig.MAX_CORPSES, "maxCorpses",
                slider(ClientConfig.MAX_CORPSES, 1, 64, 1, v -> Component.literal(String.valueOf((int) v))));

        list.header("other_section");
        list.option(ClientConfig.ADVANCEMENTS, "advancements", toggle(ClientConfig.ADVANCEMENTS));
        // Restored only after every row is added, so the old amount is measured against the full
        // content.
        list.setScrollAmount(scroll);
        addRenderableWidget(list);

        addRenderableWidget(Button.builder(Component.translatable(KEY + "reset"), b -> {
                    // Header rows are reset too but hold no option, so nothing happens for them;
                    // the rebuild then recreates every widget from the reset values.
                    for (var row : list.children()) row.reset();
                    rebuildWidgets();
                }).tooltip(Tooltip.create(Component.translatable(KEY + "reset.tooltip")))
                .bounds(this.width / 2 - 155, this.height - 27, WIDGET_WIDTH, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(this.width / 2 + 5, this.height - 27, WIDGET_WIDTH, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable(KEY + "subtitle"),
                this.width / 2, 19, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        // Saves only here; changes made on this screen were already live in memory.
        ClientConfig.save();
        ModAdvancements.applyNow(); // apply the advancements setting right away
        this.minecraft.gui.setScreen(parent);
    }

    // ---- widget factories ----

    private static Component seconds(double v) {
        // Whole numbers print with no decimals, others with one: 2.0 gives 2 and 1.5 gives 1.5.
        String n = v == Math.floor(v) ? String.valueOf((int) v) : String.format(Locale.ROOT, "%.1f", v);
        return Component.translatable("mirero.config.seconds", n);
    }

    private static AbstractWidget toggle(ClientConfig.BooleanValue value) {
        // Starts from the option's current value; each click writes straight through set without
        // waiting for Done.
        return CycleButton.onOffBuilder(value.get()).displayOnlyValue()
                .create(0, 0, WIDGET_WIDTH, 20, Component.empty(), (b, v) -> value.set(v));
    }

    private static <T extends Enum<T>> AbstractWidget cycle(ClientConfig.EnumValue<T> value, T[] values,
                                                            Function<T, Component> name) {
        // Steps through the values in the array order given, starting at the option's current
        // value.
        return CycleButton.<T>builder(name, value.get()).withValues(values).displayOnlyValue()
                .create(0, 0, WIDGET_WIDTH, 20, Component.empty(), (b, v) -> value.set(v));
    }

    private static AbstractWidget slider(ClientConfig.DoubleValue value, double min, double max, double step,
                                         DoubleFunction<Component> text) {
        return new Slider(value.get(), min, max, step, text, value::set);
    }

    private static AbstractWidget slider(ClientConfig.IntValue value, double min, double max, double step,
                                         DoubleFunction<Component> text) {
        // The snapped double is rounded to the nearest int before set clamps it into the option's
        // range.
        return new Slider(value.get(), min, max, step, text, v -> value.set((int) Math.round(v)));
    }

    private static final class Slider extends AbstractSliderButton {
        private final double min, max, step;
        private final DoubleFunction<Component> text;
        private final DoubleConsumer apply;

        Slider(double current, double min, double max, double step,
               DoubleFunction<Component> text,
               DoubleConsumer apply) {
            // The base slider keeps a 0..1 fraction; the current value is clamped into min..max
            // first, so a value outside the slider's range shows at one end. Darkness 0.7 on 0..1
            // gives the fraction 0.7.
            super(0, 0, WIDGET_WIDTH, 20, Component.empty(), (Mth.clamp(current, min, max) - min) / (max - min));
            this.min = min;
            this.max = max;
            this.step = step;
            this.text = text;
            this.apply = apply;
            // Builds the label from the starting value, since the message given to super is empty.
            updateMessage();
        }

        private double actual() {
            // Snaps to the step. For example, 0.37 on 0..30 with step 0.5 gives 11.1, which rounds
            // to 22 steps, or 11.0. The clamp keeps the rounded result inside min..max.
            // The product is taken in decimal, so 70 steps of 0.01 give exactly 0.7.
            double v = min + value * (max - min);
            return Mth.clamp(BigDecimal.valueOf(Math.round(v / step)).multiply(BigDecimal.valueOf(step)).doubleValue(), min, max);
        }

        /**
         * The label and the stored option both use the snapped value, so what is shown is exactly
         * what is stored.
         */
        @Override protected void updateMessage() { setMessage(text.apply(actual())); }
        @Override protected void applyValue() { apply.accept(actual()); }
    }

    // ---- the scrolling list ----

    private final class OptionList extends ContainerObjectSelectionList<Row> {
        OptionList(Minecraft mc, int width, int height, int top, int itemHeight) {
            super(mc, width, height, top, itemHeight);
        }

        void header(String key) {
            // A header has no option and no widget; Row treats a null widget as a header
            // throughout.
            addEntry(new Row(Component.translatable(KEY + key), null, null));
        }

        void option(ClientConfig.Value<?> value, String key, AbstractWidget widget) {
            // The tooltip key is the option key plus .tooltip, for example
            // mirero.config.gore.tooltip.
            widget.setTooltip(Tooltip.create(Component.translatable(KEY + key + ".tooltip")));
            addEntry(new Row(Component.translatable(KEY + key), value, widget));
        }

        /**
         * Rows are 340 wide and centred, so their right edge is 170 right of centre; the scroll
         * bar sits just beyond it at 180.
         */
        @Override public int getRowWidth() { return 340; }
        @Override protected int scrollBarX() { return width / 2 + 180; }
    }

    private final class Row extends ContainerObjectSelectionList.Entry<Row> {
        private final Component label;
        private final ClientConfig.Value<?> value;
        private final AbstractWidget widget;
        private final Button resetButton;

        Row(Component label, ClientConfig.Value<?> value, AbstractWidget widget) {
            this.label = label;
            this.value = value;
            this.widget = widget;
            // Only option rows get a reset button; it resets this one option and rebuilds the
            // whole screen so its widget picks up the default.
            this.resetButton = value == null ? null : Button.builder(Component.literal("\u21ba"), b -> {
                        reset();
                        ConfigScreen.this.rebuildWidgets();
                    }).tooltip(Tooltip.create(Component.translatable(KEY + "reset_one")))
                    .size(20, 20).build();
        }

        boolean changed() {
            // Compares boxed values with equals, so a slider double must equal its default exactly
            // to count as unchanged, which the decimal snapping in the slider makes possible;
            // header rows never count as changed.
            return value != null && !value.get().equals(value.getDefault());
        }

        @SuppressWarnings("unchecked")
        void reset() {
            // The cast lets the default, seen here only as Object, go back through set; value and
            // default share the option's type, so the call holds at runtime.
            if (value != null) ((ClientConfig.Value<Object>) value).set(value.getDefault());
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                   boolean hovering, float delta) {
            int top = this.getContentY();
            int left = this.getContentX();
            int width = this.getContentWidth();

            // Header rows draw only their bold centred label and have no children.
            if (widget == null) { // section header
                graphics.centeredText(font, label.copy().withStyle(s -> s.withBold(true)),
                        left + width / 2, top + 8, 0xFFE0B060);
                return;
            }
            boolean changed = changed();
            // The label turns yellow while the option differs from its default.
            graphics.text(font, label, left, top + 6, changed ? 0xFFFFFF55 : 0xFFFFFFFF);
            // Positions are set every frame from the row's current content box: the widget ends 24
            // pixels before the right edge, leaving the 20-pixel reset button and a 4-pixel gap.
            widget.setX(left + width - WIDGET_WIDTH - 24);
            widget.setY(top);
            widget.extractRenderState(graphics, mouseX, mouseY, delta);
            resetButton.setX(left + width - 20);
            resetButton.setY(top);
            // The reset button is clickable only while there is something to reset.
            resetButton.active = changed;
            resetButton.extractRenderState(graphics, mouseX, mouseY, delta);
        }

        /**
         * children and narratables share parts, so input and narration reach both widgets of an
         * option row and nothing on a header.
         */
        @Override public List<? extends GuiEventListener> children() {
            return parts();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return parts();
        }

        private List<AbstractWidget> parts() {
            return widget == null ? List.of() : List.of(widget, resetButton);
        }
    }
}
