/*
 * Boots the game through Main.start on Fabric with a temporary game directory and runs 40 ticks.
 * It then checks that the platform is installed, the client config was written, the HUD and hand
 * were drawn, and the GuiAccessor mixin works. The accessor check sets a new title screen through
 * mirero$setScreen and expects Gui.screen() to return that same instance.
 */
package dev.mirero;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.mixin.GuiAccessor;
import dev.mirero.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game starts with the mod on Fabric, as the launcher does, with the mixins applied. */
class FabricStartTest {
    @Test
    void fabricStartRunsEntrypointsAndAppliesMixins(@TempDir Path gameDir) throws Exception {
        Main.start("fabric", gameDir.toFile());
        // Forty ticks give the entrypoints and the first frames time to run before anything is
        // checked.
        Main.act("tick 40");

        assertNotNull(Platform.get());
        assertTrue(Files.exists(gameDir.resolve("config/mirero-client.toml")));
        assertTrue(Main.hudDrawn && Main.handDrawn);

        Screen screen = new TitleScreen();
        ((GuiAccessor) Main.mc.gui).mirero$setScreen(screen);
        // assertSame compares identity, so a copied or wrapped screen would fail.
        assertSame(screen, Main.mc.gui.screen());
    }
}
