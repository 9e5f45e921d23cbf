/*
 * Starts a fresh game in its own temporary directory, opens the settings screen by command and
 * reads its printed status to check the labels and tooltips. It then clicks and slides controls,
 * closes the screen and reads config/mirero-client.toml back to confirm each change was written.
 * Reopening the screen and using Reset All then Done must write the defaults back.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings screen opened from Mod Menu: changes are written on close and "Reset All" restores the defaults. */
class ConfigScreenTest {
    @Test
    void changesAreSavedOnCloseAndResetRestoresDefaults(@TempDir Path gameDir) throws Exception {
        Main.start("fabric", gameDir.toFile());
        Path file = gameDir.resolve("config/mirero-client.toml");
        Main.act("screen config");
        assertInstanceOf(ConfigScreen.class, Main.mc.gui.screen());
        // The status report goes to standard output, so printed captures it as text.
        String shown = printed("status");
        assertTrue(shown.contains("\"Corpse Lifetime\": [15 min]"), shown);
        assertTrue(shown.contains("\"Reset All\": [Reset All] | tooltip: Put every setting back to its default"), shown);
        // No raw translation key prefix may show, so every label and tooltip has been translated.
        assertFalse(shown.contains("mirero.") || shown.contains("gui."), shown);

        Main.act("click Gore");
        Main.act("click Flies");
        Main.act("click Impact Sounds");
        // The second click resets the toggle just changed, so impactSounds is saved as true.
        Main.act("click Impact Sounds Reset to default");
        Main.act("slide Darkness 40%");
        // Only the last slide counts. The newline after 0.7 in the check below keeps a longer
        // value such as 0.75 from matching.
        Main.act("slide Darkness 70%");
        // 20 minutes is saved as 1200 seconds (20 × 60). The default of 15 minutes is saved as
        // 900.
        Main.act("slide Corpse Lifetime 20 min");
        Main.act("close");
        assertNull(Main.mc.gui.screen());
        String saved = Files.readString(file);
        for (String line : new String[] {"gore = \"HIGH\"", "flies = false", "impactSounds = true", "darkness = 0.7\n",
                "corpseSeconds = 1200"}) assertTrue(saved.contains(line), saved);
        // The saved HIGH gore setting is already read by ClientConfig.bloodScale, which gives 1.5.
        assertEquals(1.5, ClientConfig.bloodScale());

        Main.act("screen config");
        Main.act("click Reset All");
        // Done also closes the screen and writes the file, just as close did.
        Main.act("click Done");
        assertNull(Main.mc.gui.screen());
        saved = Files.readString(file);
        for (String line : new String[] {"gore = \"NORMAL\"", "flies = true", "corpseSeconds = 900"})
            assertTrue(saved.contains(line), saved);
    }

    /**
     * Swaps System.out for a UTF-8 buffer for one action only. The finally block restores the real
     * stream even when the action throws.
     */
    private static String printed(String action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            Main.act(action);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
