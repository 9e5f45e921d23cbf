/*
 * Starts the game on the NeoForge path in a fresh directory and checks that Platform.get() is the
 * NeoForge platform and that the server reports the mod. It then kills the local player by lava.
 * It expects the other client to receive a DeathMessage carrying that player's id, the death
 * screen to show with HUD and hand hidden, and the config command to open ConfigScreen.
 */
package dev.mirero.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.client.ConfigScreen;
import dev.mirero.net.DeathMessage;
import dev.mirero.platform.Platform;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game starts with the mod on NeoForge: the @Mod class joins it and deaths cross the registered payloads. */
class NeoForgeStartTest {
    @Test
    void neoForgeStartJoinsTheModAndDeathsCrossThePayloads(@TempDir Path gameDir) throws Exception {
        Main.start("neoforge", gameDir.toFile());

        assertInstanceOf(NeoForgePlatform.class, Platform.get());
        assertTrue(Platform.get().serverHasMod());

        // Emptied first so that a message left over from before cannot satisfy the check.
        Main.otherReceived.clear();
        Main.act("die me lava");
        Main.act("tick 2");
        assertTrue(Main.otherReceived.stream().anyMatch(p -> p instanceof DeathMessage d && d.entityId() == Main.me.getId()));
        assertEquals("DeathCamScreen", Main.mc.gui.screen().getClass().getSimpleName());
        assertFalse(Main.hudDrawn || Main.handDrawn);

        Main.act("screen config");
        assertInstanceOf(ConfigScreen.class, Main.mc.gui.screen());
    }
}
