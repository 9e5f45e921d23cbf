// Plain stand-in of a player's use of the game's screens for running the mod here: opens the mod's
// settings screen as Mod Menu's Configure button does, clicks and slides widgets found by the label a
// player reads beside them, closes the screen with Escape and lists what the open screen shows.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.terraformersmc.modmenu.ModMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.sdl.SDLScancode;

public final class ScreenActions {
    /** How a loader other than Fabric opens the mod's settings screen from its mods list; that loader's part adds it. */
    public static final Map<String, Main.Action> CONFIG_OPENERS = new HashMap<>();

    /** A widget by the name a player knows it: its row's label (then the tooltip for a row's further buttons), or its own text. */
    public record Named(String name, String label, AbstractWidget widget, ContainerObjectSelectionList<?> list, Object row) {}

    public static void register() {
        Main.Action other = Main.ACTIONS.get("screen");
        Main.ACTIONS.put("screen", args -> {
            if (args.length != 1 || !args[0].equals("config")) {
                if (other != null) other.run(args); else System.out.println("usage: screen config");
                return;
            }
            if (Main.loader.equals("fabric")) ModMenu.openConfigScreen(Main.mc);
            else if (CONFIG_OPENERS.containsKey(Main.loader)) CONFIG_OPENERS.get(Main.loader).run(args);
            else System.out.println("no settings screen registered with " + Main.loader);
            printScreen();
        });
        Main.ACTIONS.put("click", args -> {
            Named named = find(String.join(" ", args), false);
            if (named == null) return;
            AbstractWidget w = show(named);
            Main.mc.gui.screen().mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
            after(named.name());
        });
        Main.ACTIONS.put("slide", args -> slide(args));
        Main.ACTIONS.put("close", args -> {
            if (screenOrSay() == null) return;
            Main.mc.gui.screen().keyPressed(new KeyEvent(SDLScancode.SDL_SCANCODE_ESCAPE, 0, 0));
            printScreen();
        });
        Main.STATUS.add(ScreenActions::status);
    }

    private static void printScreen() {
        Screen s = Main.mc.gui.screen();
        System.out.println("screen: " + (s == null ? "none" : s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\""));
    }

    private static Screen screenOrSay() {
        if (Main.mc.gui.screen() == null) System.out.println("no screen is open");
        return Main.mc.gui.screen();
    }

    /** Drags the slider along its track until it shows the wanted text, e.g. "slide Darkness 70%". */
    private static void slide(String[] args) throws Exception {
        for (int k = args.length - 1; k >= 1; k--) {
            Named named = find(String.join(" ", List.of(args).subList(0, k)), true);
            if (named == null || !(named.widget() instanceof AbstractSliderButton)) continue;
            String want = String.join(" ", List.of(args).subList(k, args.length));
            String before = named.widget().getMessage().getString();
            if (drag(named, want)) after(named.name());
            else System.out.println("no position of " + named.name() + " shows " + want + "; left at " + (drag(named, before) ? before : "its end"));
            return;
        }
        System.out.println("no slider named in: " + String.join(" ", args) + " (see status)");
    }

    private static boolean drag(Named named, String want) {
        AbstractWidget w = show(named);
        int steps = 8000;
        for (int i = 0; i <= steps; i++) {
            Main.mc.gui.screen().mouseClicked(w.getX() + 4 + (w.getWidth() - 8) * (double) i / steps, w.getY() + w.getHeight() / 2.0, 0);
            if (norm(w.getMessage().getString()).equals(norm(want))) return true;
        }
        return false;
    }

    /** Prints the clicked widget's new text, or the screen now open if it closed. */
    private static void after(String name) {
        Screen s = Main.mc.gui.screen();
        Named now = s == null ? null : widgets(s, null).stream().filter(n -> norm(n.name()).equals(norm(name))).findFirst().orElse(null);
        if (now == null) { printScreen(); return; }
        Named main = widgets(s, null).stream().filter(n -> n.name().equals(now.label())).findFirst().orElse(now);
        System.out.println(main.name() + ": " + main.widget().getMessage().getString());
    }

    private static Named find(String name, boolean quiet) {
        Screen s = screenOrSay();
        if (s == null) return null;
        for (Named n : widgets(s, null)) if (norm(n.name()).equals(norm(name))) return n;
        if (!quiet) System.out.println("no widget named " + name + " (see status)");
        return null;
    }

    private static String norm(String s) { return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT); }

    /** Scrolls the widget's row into view with the mouse wheel, as a player would, and returns the widget placed there. */
    private static AbstractWidget show(Named named) {
        ContainerObjectSelectionList<?> list = named.list();
        if (list == null) return named.widget();
        for (int i = 0; i < 1000; i++) {
            render(Main.mc.gui.screen());
            int top = ((ContainerObjectSelectionList.Entry<?>) named.row()).getContentY();
            if (top >= list.getY() && top + named.widget().getHeight() <= list.getY() + list.getHeight()) break;
            Main.mc.gui.screen().mouseScrolled(list.getX() + list.getWidth() / 2.0, list.getY() + list.getHeight() / 2.0,
                    0, top < list.getY() ? 1 : -1);
        }
        return named.widget();
    }

    private static GuiGraphicsExtractor render(Screen s) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Main.mc.gui.width, Main.mc.gui.height);
        s.extractRenderStateWithTooltipAndSubtitles(g, -1, -1, 1.0F);
        return g;
    }

    /** The screen's widgets by name; lists are paged through to read every row. Adds what a player reads to lines. */
    static List<Named> widgets(Screen s, List<String> lines) {
        List<Named> out = new ArrayList<>();
        GuiGraphicsExtractor first = render(s);
        List<AbstractWidget> boxes = new ArrayList<>();
        for (GuiEventListener child : s.children()) if (child instanceof AbstractWidget w) boxes.add(w);
        // The screen's own texts: neither on a button nor drawn by a list's rows.
        GuiGraphicsExtractor lists = new GuiGraphicsExtractor(Main.mc.gui.width, Main.mc.gui.height);
        for (AbstractWidget w : boxes) if (w instanceof ContainerObjectSelectionList<?>) w.extractRenderState(lists, -1, -1, 1.0F);
        for (GuiGraphicsExtractor.Draw d : first.draws) {
            if (lines != null && d.kind().equals("text") && !lists.draws.contains(d)
                    && boxes.stream().noneMatch(w -> !(w instanceof ContainerObjectSelectionList<?>) && inside(d, w)))
                lines.add("text: " + d.detail());
        }
        for (AbstractWidget w : boxes) {
            if (w instanceof ContainerObjectSelectionList<?> list) rows(s, list, out, lines);
            else out.add(line(new Named(w.getMessage().getString(), w.getMessage().getString(), w, null, null), lines));
        }
        return out;
    }

    private static void rows(Screen s, ContainerObjectSelectionList<?> list, List<Named> out, List<String> lines) {
        double saved = list.scrollAmount();
        List<Object> seen = new ArrayList<>();
        for (double at = 0; ; at += Math.max(1, list.getHeight() - 30)) {
            list.setScrollAmount(at);
            GuiGraphicsExtractor g = render(s);
            List<? extends ContainerObjectSelectionList.Entry<?>> entries = list.children();
            int rowHeight = entries.size() > 1 ? entries.get(1).getContentY() - entries.get(0).getContentY() : 20;
            for (ContainerObjectSelectionList.Entry<?> row : entries) {
                int top = row.getContentY();
                if (seen.contains(row) || top < list.getY() || top + rowHeight > list.getY() + list.getHeight()) continue;
                seen.add(row);
                List<AbstractWidget> parts = new ArrayList<>();
                for (GuiEventListener child : row.children()) if (child instanceof AbstractWidget w) parts.add(w);
                int right = parts.isEmpty() ? Integer.MAX_VALUE : parts.get(0).getX();
                StringBuilder label = new StringBuilder();
                for (GuiGraphicsExtractor.Draw d : g.draws) {
                    if (d.kind().equals("text") && d.stratum() == 0 && d.y0() >= top && d.y0() < top + rowHeight && d.x1() <= right)
                        label.append(label.length() == 0 ? "" : " ").append(d.detail());
                }
                if (parts.isEmpty() && lines != null) lines.add("-- " + label + " --");
                for (int i = 0; i < parts.size(); i++) {
                    AbstractWidget w = parts.get(i);
                    String extra = i == 0 ? "" : " " + (w.getTooltip() != null ? w.getTooltip().message : w.getMessage()).getString();
                    out.add(line(new Named(label + extra, label.toString(), w, list, row), lines));
                }
            }
            if (at >= list.maxScrollAmount()) break;
        }
        list.setScrollAmount(saved);
        render(s);
    }

    private static Named line(Named n, List<String> lines) {
        if (lines == null) return n;
        AbstractWidget w = n.widget();
        String tip = w.getTooltip() == null || n.name().endsWith(w.getTooltip().message.getString()) ? ""
                : " | tooltip: " + w.getTooltip().message.getString();
        lines.add("\"" + n.name() + "\": [" + w.getMessage().getString() + "]" + (w.active ? "" : " inactive") + tip);
        return n;
    }

    private static boolean inside(GuiGraphicsExtractor.Draw d, AbstractWidget w) {
        return d.x0() >= w.getX() && d.y0() >= w.getY() && d.x0() < w.getX() + w.getWidth() && d.y0() < w.getY() + w.getHeight();
    }

    /** Lists the open screen's texts and widgets with their labels. */
    private static void status() {
        Screen s = Main.mc.gui.screen();
        if (s == null || s.children().isEmpty()) return;
        List<String> lines = new ArrayList<>();
        widgets(s, lines);
        for (String l : lines) System.out.println("  " + l);
    }

    private ScreenActions() {}
}
