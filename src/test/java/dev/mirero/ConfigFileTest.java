/*
 * Runs both Fabric entrypoints against a temporary game directory, then checks the client config
 * file they write: some default values, range notes and one setting's description are present, and
 * 26 lines hold a value. It then spoils the file and reloads it. An out-of-range number and an
 * unreadable boolean go back to their defaults, a lower-case enum value is accepted, a valid new
 * number is kept, and the file is rewritten with the corrected values.
 */
package dev.mirero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.client.ClientConfig;
import dev.mirero.fabric.MireRoFabric;
import dev.mirero.fabric.MireRoFabricClient;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Fabric entrypoints write the client config, and a bad file falls back to the defaults. */
class ConfigFileTest {
    @Test
    void fabricStartWritesConfigAndRejectsBadValues(@TempDir Path gameDir) throws Exception {
        // Pointing the loader at the temporary directory makes the config land there, away from
        // any real game folder.
        FabricLoader.getInstance().gameDir = gameDir;
        new MireRoFabric().onInitialize();
        new MireRoFabricClient().onInitializeClient();

        Path file = gameDir.resolve("config/mirero-client.toml");
        String text = Files.readString(file);
        for (String key : new String[] {"enabled = true", "gore = \"NORMAL\"", "darkness = 0.7",
                "corpseSeconds = 900", "maxCorpses = 12", "#Range: 0 ~ 3600", "#Range: 0.0 ~ 60.0",
                "#The world sounds muffled while you are dead."}) {
            assertTrue(text.contains(key), key);
        }
        // Each setting is one key = value line, so this counts the settings written.
        assertEquals(26, text.lines().filter(l -> l.contains(" = ")).count());

        // corpseSeconds 99999 is out of range, gore is in lower case, flies is not a boolean, and
        // darkness 0.25 is a valid change.
        Files.writeString(file, text.replace("corpseSeconds = 900", "corpseSeconds = 99999")
                .replace("gore = \"NORMAL\"", "gore = \"high\"").replace("flies = true", "flies = maybe")
                .replace("darkness = 0.7", "darkness = 0.25"));
        ClientConfig.load();
        // The out-of-range value falls back to the default of 900 rather than being kept.
        assertEquals(900, ClientConfig.CORPSE_SECONDS.get());
        // Case is ignored when the enum is read.
        assertEquals(ClientConfig.Gore.HIGH, ClientConfig.GORE.get());
        assertEquals(true, ClientConfig.FLIES.get());
        assertEquals(0.25, ClientConfig.DARKNESS.get());
        String rewritten = Files.readString(file);
        // load writes the repaired values back, with the enum in its upper-case form.
        assertTrue(rewritten.contains("corpseSeconds = 900") && rewritten.contains("flies = true")
                && rewritten.contains("gore = \"HIGH\""), rewritten);
    }
}
