/*
 * Runs the whole game through Main.main, with the showcase properties set, and checks what the
 * sync showcase wrote: a log with five tick lines that each report bit-identical bodies, a
 * screenshot, and a saved world. The run is cut off after three minutes.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The showcase run as a user starts it: -Dmirero.showcase=DIR -Dmirero.showcase.only=sync. */
class ShowcaseTest {
    @Test
    void syncActGivesBitIdenticalBodies(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("shots");
        // The properties are set before main starts, because the run reads them. They are not
        // cleared afterwards.
        System.setProperty("mirero.showcase", out.toString());
        System.setProperty("mirero.showcase.only", "sync");
        // Runs main on another thread and abandons it if it takes longer than three minutes.
        Assertions.assertTimeoutPreemptively(Duration.ofMinutes(3),
                () -> Main.main(new String[] {"--loader", "fabric", "--gameDir", dir.resolve("game").toString()}));

        List<String> log = Files.readAllLines(out.resolve("log.txt"));
        // The whole log is the failure message, so a failing run shows every line it wrote.
        assertEquals(5, log.stream().filter(l -> l.startsWith("tick ")).count(), String.join("\n", log));
        for (String line : log) {
            assertTrue(!line.startsWith("FAIL"), line);
            // Every tick line must report all 9 body parts at identical positions, and identical
            // wounds, blood and pool.
            if (line.startsWith("tick ")) assertTrue(line.contains("9/9 body parts at bit-identical positions, largest difference 0.0; "
                    + "wounds/blood/pool identical: true"), line);
        }
        assertTrue(Files.size(out.resolve("90_same_death_again.png")) > 0);
        assertTrue(Files.isDirectory(dir.resolve("game/saves/showcase")));
    }
}
