/*
 * Starts the game on the Forge path in a fresh directory and checks that the mod has joined.
 * Platform.get() must be the Forge platform, the client config file must be written, the channel
 * must hold four messages and the server must report the mod. The test then kills the local player
 * by lava. It expects the other client to receive that player's DeathMessage, the death screen to
 * show with HUD and hand hidden, and the config command to open ConfigScreen.
 */
package dev.mirero.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.client.ConfigScreen;
import dev.mirero.net.DeathMessage;
import dev.mirero.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game starts with the mod on Forge: the @Mod class joins it and deaths cross its channel. */
class ForgeStartTest {
  @Test
  void forgeStartJoinsTheModAndDeathsCrossTheChannel(@TempDir Path gameDir) throws Exception {
    Main.start("forge", gameDir.toFile());

    assertInstanceOf(ForgePlatform.class, Platform.get());
    assertTrue(Files.exists(gameDir.resolve("config/mirero-client.toml")));
    assertEquals(4, ForgeNetwork.CHANNEL.messages.size());
    assertTrue(Platform.get().serverHasMod());

    // Cleared first so that only this death's message can satisfy the check below.
    Main.otherReceived.clear();
    Main.act("die me lava");
    Main.act("tick 2");
    assertTrue(Main.otherReceived.stream().anyMatch(p -> p instanceof DeathMessage d && d.entityId() == Main.me.getId()));
    // The client events hold the death screen and hide the HUD and hand.
    assertEquals("DeathCamScreen", Main.mc.gui.screen().getClass().getSimpleName());
    assertFalse(Main.hudDrawn || Main.handDrawn);

    Main.act("screen config");
    assertInstanceOf(ConfigScreen.class, Main.mc.gui.screen());
  }
}
