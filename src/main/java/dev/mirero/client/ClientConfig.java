/*
 * Holds every client option as a static typed value that adds itself to one shared list when the
 * class initializes, so load and save walk the options in declaration order. load parses a simple
 * key = value text file into a map, resets each option, then parses its entry; a missing or
 * rejected entry keeps the default. save then writes every option back with its comment lines and
 * range, so the file always lists all options. Numeric options clamp in set, which the settings
 * screen uses, and the derived accessors turn options into ticks and gore factors.
 */
package dev.mirero.client;

import com.mojang.logging.LogUtils;

import dev.mirero.platform.Platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client-side settings, stored in {@code mirero-client.toml} in the config directory.
 * Saved together with a comment above every option, and validated on load: a malformed or
 * out-of-range value falls back to its default and the file is rewritten, so what is on disk
 * is always what is in effect.
 */
public final class ClientConfig {
    /**
     * Must stay declared above every option field: static fields initialize in textual order, and
     * each Value constructor adds itself here, so an option declared earlier would find this list
     * still null and class initialization would fail.
     */
    private static final List<Value<?>> VALUES = new ArrayList<>();

    public static final BooleanValue ENABLED = bool("enabled", true, "Turn dead players into ragdolls.");

    /**
     * Built with the constructor directly, since bool only makes booleans; the value is written
     * quoted and matched in any letter case when read back.
     */
    public static final EnumValue<Gore> GORE = new EnumValue<>("gore", Gore.NORMAL,
            "Blood and wounds: NONE (ragdolls only), LOW, NORMAL (as designed) or HIGH (more blood).");
    public static final BooleanValue DISMEMBERMENT = bool("dismemberment", true,
            "Explosions, axes and critical hits can tear off limbs and heads.");
    public static final BooleanValue FIRE_EFFECTS = bool("fireEffects", true,
            "Burnt bodies keep burning, char black and can crumble to ash.");

    public static final BooleanValue FIRST_PERSON_CAMERA = bool("firstPersonCamera", true,
            "In first person, the camera rides inside the ragdoll's head while you are dead.");
    public static final BooleanValue SLOW_MOTION = bool("slowMotion", true,
            "Dramatic deaths (swords, heavy hits, explosions) play in slow motion at first.");
    public static final BooleanValue HIDE_HUD = bool("hideHud", true,
            "Hide the hotbar, hearts and crosshair while dead.");
    public static final BooleanValue MUFFLED_SOUND = bool("muffledSound", true,
            "The world sounds muffled while you are dead.");
    public static final BooleanValue HIDE_CHAT = bool("hideChatWhileDead", true,
            "Hide the chat and toasts while you are dead. Messages that arrive meanwhile (your death message,",
            "advancements) go quietly into the chat history without popping up: open the chat after respawning to",
            "read them. Toasts wait until you are back.");
    public static final BooleanValue ADVANCEMENTS = bool("advancements", true,
            "Show this mod's advancements: their tab, toasts and chat announcements. Turning this off hides",
            "them at once; turning it back on shows them again the next time you join a world.");
    public static final BooleanValue OTHER_PLAYERS = bool("otherPlayers", true,
            "Also ragdoll other players when they die.");
    public static final BooleanValue MOB_DEATHS = bool("mobDeaths", false,
            "Zombies, husks, drowned and skeletons die like players too: ragdolls with their own wounds, blood and",
            "death styles (skeletons fall apart as bones). Their bodies stay for at most two minutes.");
    public static final BooleanValue MOB_ZOMBIES = bool("mobDeathsZombies", true,
            "With mob deaths on: zombies, husks and drowned get ragdolls.");
    public static final BooleanValue MOB_SKELETONS = bool("mobDeathsSkeletons", true,
            "With mob deaths on: skeletons, strays and wither skeletons get ragdolls (falling apart as bones).");

    public static final BooleanValue CARRY = bool("carryBodies", true,
            "Sneak and use (right-click) with an empty hand to pick a body up and carry it; use again to put it down.",
            "A body that still has blood in it leaves a trail.");
    public static final BooleanValue IMPACT_SOUNDS = bool("impactSounds", true,
            "Play thud sounds when a body hits the ground hard.");
    public static final BooleanValue FLIES = bool("flies", true,
            "Flies gather round bodies left lying for a while.");
    public static final BooleanValue WEATHER = bool("weatherEffects", true,
            "Snow settles on bodies, rain washes blood away, blood boils off in the Nether.");

    /**
     * Ranges are enforced in two ways: parse rejects a stored value outside them and falls back to
     * the default, while set clamps into them.
     */
    public static final DoubleValue DEATH_CAMERA_SECONDS = new DoubleValue("maxDeathCameraSeconds", 15.0, 0.0, 60.0,
            "The death screen waits until your body has come to rest on the ground, but never longer",
            "than this many seconds (falling into the void, floating in lava...). 0 shows it immediately.",
            "Press Escape or Jump to skip.");
    public static final DoubleValue LANDED_DELAY_SECONDS = new DoubleValue("delayAfterLandingSeconds", 2.0, 0.0, 30.0,
            "Seconds you keep looking at your body after it lands, before the death screen appears.");
    public static final DoubleValue SCREEN_FADE_SECONDS = new DoubleValue("deathScreenFadeSeconds", 1.5, 0.0, 10.0,
            "Seconds the death screen takes to fade in.");
    public static final DoubleValue DARKNESS = new DoubleValue("darkness", 0.7, 0.0, 1.0,
            "How dark the screen gets while dead (0 = vanilla, 1 = darkest).");

    /**
     * The file must hold a whole number here, so 900.0 is rejected by Integer.parseInt and the
     * default comes back.
     */
    public static final IntValue CORPSE_SECONDS = new IntValue("corpseSeconds", 900, 0, 3600,
            "Seconds a body (and the blood it left) stays in the world before it rots away.");
    public static final IntValue MAX_CORPSES = new IntValue("maxCorpses", 12, 1, 64,
            "Maximum number of bodies in the world at once.");
    public static final IntValue BODIES_PER_PLAYER = new IntValue("bodiesPerPlayer", 3, 1, 20,
            "Bodies each player can leave behind. Dying again makes the oldest rot down to its",
            "bones, which then crumble away.");

    // ---- typed accessors used across the client ----

    static int deathCameraTicks() {
        // Converts seconds to game ticks at 20 per second, rounding to nearest: the default 15.0
        // gives 300 ticks, and 0.53 gives 10.6, rounded to 11.
        return (int) Math.round(DEATH_CAMERA_SECONDS.get() * 20);
    }

    static int landedDelayTicks() {
        // Same conversion; the default 2.0 seconds gives 40 ticks.
        return (int) Math.round(LANDED_DELAY_SECONDS.get() * 20);
    }

    /** Blood multiplier for the gore level. */
    static double bloodScale() {
        // A switch expression over an enum with no default must cover every constant, so adding a
        // Gore level fails to compile until it gets a scale here.
        return switch (GORE.get()) {
            case NONE -> 0.0;
            case LOW -> 0.5;
            case NORMAL -> 1.0;
            case HIGH -> 1.5;
        };
    }

    /** Wounds show at every gore level above NONE. */
    static boolean wounds() {
        return GORE.get() != Gore.NONE;
    }

    // Needs the option on and gore at NORMAL or above.
    static boolean dismemberment() {
        // Relies on the declaration order of Gore: NORMAL and HIGH pass, NONE and LOW do not, so
        // reordering the constants changes which levels allow it.
        return DISMEMBERMENT.get() && GORE.get().ordinal() >= Gore.NORMAL.ordinal();
    }

    // ---- persistence ----

    private static Path file() {
        // Resolved anew on each call; load and save call it several times each.
        return Platform.get().configDir().resolve("mirero-client.toml");
    }

    /** Reads the file; missing, broken or out-of-range entries fall back to their defaults. */
    public static void load() {
        // Raw text per key; a key repeated in the file keeps its last value, since put overwrites.
        Map<String, String> read = new HashMap<>();
        try {
            if (Files.exists(file())) {
                for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
                    String l = line.trim();
                    int eq = l.indexOf('=');
                    // One test skips blank lines, # comments, [section] headers and lines with no
                    // '='.
                    if (l.isEmpty() || l.startsWith("#") || l.startsWith("[") || eq < 0) continue;
                    String value = l.substring(eq + 1).trim();
                    // Strips one pair of surrounding quotes, the form EnumValue writes; the length
                    // check leaves a lone quote character as it is.
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                        value = value.substring(1, value.length() - 1);
                    // Key and value are both trimmed, so gore = "HIGH" stores gore mapped to HIGH.
                    read.put(l.substring(0, eq).trim(), value);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A read failure is only logged; if readAllLines itself fails the map is empty, every
            // option ends at its default, and the save below writes those defaults over the file.
            LogUtils.getLogger().warn("[MireRo] could not read {}: {}", file(), e.toString());
        }

        for (Value<?> v : VALUES) {
            String raw = read.get(v.key);
            // Reset first so an option absent from the file returns to its default even if it was
            // changed in memory before this load.
            v.reset();
            if (raw == null) continue;
            try {
                // parse either sets the value or throws; it does not clamp, so corpseSeconds =
                // 5000 falls back to 900 rather than 3600.
                v.parse(raw);
            } catch (RuntimeException ignored) {
                v.reset(); // malformed entry: the option goes back to its default
            }
        }
        // Also runs when no file exists yet, creating it filled with defaults.
        save(); // rewrite, so the file is clean, complete and carries the comments
    }

    public static void save() {
        StringBuilder out = new StringBuilder();
        for (Value<?> v : VALUES) {
            // Each comment string becomes its own '#' line with no space after the mark.
            for (String comment : v.comment) out.append('#').append(comment).append('\n');
            // Only numeric options return a range, for example '#Range: 0 ~ 3600' for
            // corpseSeconds or '#Range: 0.0 ~ 60.0' for the death camera.
            if (v.range() != null) out.append("#Range: ").append(v.range()).append('\n');
            out.append(v.key).append(" = ").append(v.write()).append("\n\n");
        }
        try {
            // Creates the config directory when needed; a failed write is only logged, and the
            // values in memory stay in effect.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.getLogger().warn("[MireRo] could not write {}: {}", file(), e.toString());
        }
    }

    // ---- option types ----

    public enum Gore { NONE, LOW, NORMAL, HIGH }

    /**
     * Base of every option: holds the default and current value, registers itself in VALUES from
     * its constructor, and leaves text parsing to subclasses.
     */
    public abstract static class Value<T> {
        final String key;
        final String[] comment;
        private final T def;
        /**
         * Package-private so a subclass's parse can assign directly, bypassing the clamp in set.
         */
        T value;

        Value(String key, T def, String... comment) {
            this.key = key;
            this.def = def;
            this.value = def;
            this.comment = comment;
            VALUES.add(this);
        }

        public T get() { return value; }
        /**
         * Used by the settings screen; unlike parse and reset it goes through clamp.
         */
        public void set(T value) { this.value = clamp(value); }
        public T getDefault() { return def; }
        /**
         * Skips clamp, so a default is stored exactly as given.
         */
        void reset() { value = def; }

        /** Numeric options clamp here; the others accept any value. */
        T clamp(T value) { return value; }

        /** Written into the comment above the entry; {@code null} for values without a range. */
        String range() { return null; }

        abstract void parse(String text);

        String write() { return String.valueOf(value); }
    }

    /** Shorthand for a {@link BooleanValue}. */
    private static BooleanValue bool(String key, boolean def, String... comment) {
        return new BooleanValue(key, def, comment);
    }

    public static final class BooleanValue extends Value<Boolean> {
        BooleanValue(String key, boolean def, String... comment) { super(key, def, comment); }

        @Override
        void parse(String text) {
            // Accepts only true or false in any letter case; without this test
            // Boolean.parseBoolean would turn any other text into false instead of letting load
            // restore the default.
            if (!(text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")))
                throw new IllegalArgumentException(text);
            value = Boolean.parseBoolean(text);
        }
    }

    public static final class IntValue extends Value<Integer> {
        private final int min, max;

        IntValue(String key, int def, int min, int max, String... comment) {
            super(key, def, comment);
            this.min = min;
            this.max = max;
        }

        /**
         * Clamps into min..max: 100 on the 1..64 maxCorpses option becomes 64, and 0 becomes 1.
         */
        @Override Integer clamp(Integer value) { return Math.max(min, Math.min(max, value)); }
        @Override String range() { return min + " ~ " + max; }

        @Override
        void parse(String text) {
            // Integer.parseInt throws NumberFormatException, a RuntimeException, on text such as
            // 12.5 or an empty value; load catches it and keeps the default.
            int parsed = Integer.parseInt(text);
            if (parsed < min || parsed > max) throw new IllegalArgumentException(text);
            value = parsed;
        }
    }

    public static final class DoubleValue extends Value<Double> {
        private final double min, max;

        DoubleValue(String key, double def, double min, double max, String... comment) {
            super(key, def, comment);
            this.min = min;
            this.max = max;
        }

        @Override Double clamp(Double value) { return Math.max(min, Math.min(max, value)); }
        @Override String range() { return min + " ~ " + max; }

        @Override
        void parse(String text) {
            // Accepts any Java double literal, such as 1, 1.5 or 1e0, before the range test.
            double parsed = Double.parseDouble(text);
            if (parsed < min || parsed > max) throw new IllegalArgumentException(text);
            value = parsed;
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends Value<E> {
        EnumValue(String key, E def, String... comment) { super(key, def, comment); }

        @Override
        void parse(String text) {
            // Uppercases with Locale.ROOT so high matches HIGH whatever the system locale; an
            // unknown name throws IllegalArgumentException and load keeps the default.
            value = Enum.valueOf(getDefault().getDeclaringClass(), text.toUpperCase(Locale.ROOT));
        }

        @Override
        String write() { return "\"" + value.name() + "\""; }
    }

    private ClientConfig() {}
}
