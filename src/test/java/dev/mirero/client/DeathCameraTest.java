/*
 * Checks, on a shared Fabric game, that the death screen waits while the local body is watched,
 * and that the camera follows the body. Before each test the player respawns in first person and
 * two ticks pass, so every death starts from a living, settled player. The tests watch the held
 * DeathCamScreen give way to the vanilla DeathScreen, check the camera's position and angles
 * against the body's eye frame and centre, and sample the alpha of the near-death overlay tick by
 * tick. Settings and camera modes changed by a test are put back, because later tests use the same
 * game.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On Fabric, the death screen is held while the body is watched; the camera rides the body. */
class DeathCameraTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    @BeforeEach
    void alive() throws Exception {
        Main.act("respawn");
        Main.act("camera first");
        Main.act("tick 2");
    }

    @Test
    void heldScreenIsReleasedOnceTheBodyHasLainForTheDelay() throws Exception {
        Main.act("die me generic");
        Main.act("tick 1");
        assertInstanceOf(DeathCamScreen.class, Main.mc.gui.screen());
        // Neither the HUD nor the hand is drawn while the body is watched.
        assertFalse(Main.hudDrawn || Main.handDrawn);
        Ragdoll body = DeathCamera.localBody();
        // Runs up to 400 ticks until the body lands, then keeps its age at that moment.
        for (int i = 0; i < 400 && !body.hasLanded(); i++) Main.tick();
        assertTrue(body.hasLanded());
        int landed = body.age;
        for (int i = 0; i < 400 && Main.mc.gui.screen() instanceof DeathCamScreen; i++) Main.tick();
        assertInstanceOf(DeathScreen.class, Main.mc.gui.screen());
        int delay = ClientConfig.landedDelayTicks();
        // Allows one tick of slack. For example, landing at age 40 with a delay of 20 means
        // release at age 60 or 61.
        assertTrue(body.age >= landed + delay && body.age <= landed + delay + 1, "released at age " + body.age);
    }

    @Test
    void jumpAndEscapeSkipTheCamera() throws Exception {
        for (String key : new String[] {"jump", "escape"}) {
            // JUnit runs the per-test setup only once for the whole loop, so it is called again
            // here for the second key.
            alive();
            Main.act("die me generic");
            Main.act("tick 3");
            assertInstanceOf(DeathCamScreen.class, Main.mc.gui.screen());
            Main.act("key " + key);
            assertInstanceOf(DeathScreen.class, Main.mc.gui.screen());
        }
    }

    @Test
    void noCameraTimeShowsTheDeathScreenAtOnce() throws Exception {
        // Zero seconds of camera time. The finally block puts the default back for the tests that
        // share this game.
        ClientConfig.DEATH_CAMERA_SECONDS.set(0.0);
        try {
            Main.act("die me generic");
            Main.act("tick 1");
            assertInstanceOf(DeathScreen.class, Main.mc.gui.screen());
        } finally {
            ClientConfig.DEATH_CAMERA_SECONDS.set(ClientConfig.DEATH_CAMERA_SECONDS.getDefault());
        }
    }

    @Test
    void firstPersonRidesTheBodyAndThirdPersonKeepsThePlayersAngles() throws Exception {
        Camera camera = Main.mc.gameRenderer.mainCamera();
        Main.act("die me generic");
        Main.act("tick 1");
        // The first frame of a new body takes its eye frame as it is.
        Vector3d[] eye = DeathCamera.localBody().eye(1.0F);
        // Position is checked to within 1e-4, and the direction vectors below to within 1e-3.
        assertEquals(eye[0].x, camera.position().x, 1e-4);
        assertEquals(eye[0].y, camera.position().y, 1e-4);
        assertEquals(eye[0].z, camera.position().z, 1e-4);
        assertEquals(eye[1].x, camera.forwardVector().x(), 1e-3);
        assertEquals(eye[1].y, camera.forwardVector().y(), 1e-3);
        assertEquals(eye[1].z, camera.forwardVector().z(), 1e-3);
        assertEquals(eye[2].y, camera.upVector().y(), 1e-3);

        Main.act("tick 20");
        Main.act("camera third");
        // In third person the camera keeps the player's own yaw and pitch, rather than turning
        // with the body.
        assertEquals(Main.mc.player.getYRot(), camera.yRot());
        assertEquals(Main.mc.player.getXRot(), camera.xRot());
        Vec3 center = DeathCamera.localBody().center(1.0F);
        // The camera stays four blocks from the body's centre, and more than 3.9 of those along
        // negative z. So it sits almost straight behind the body.
        assertEquals(4.0, camera.position().distanceTo(center), 1e-3);
        assertTrue(camera.position().z < center.z - 3.9, "behind the corpse");
        // Puts first person back for the next test.
        Main.mc.options.setCameraType(CameraType.FIRST_PERSON);
    }

    @Test
    void nearDeathOverlayRisesAndDrainsOverSeventyTicks() throws Exception {
        // A totem brings on the near-death overlay without a real death.
        Main.act("totem me");
        Main.act("tick 1");
        List<Integer> alpha = new ArrayList<>();
        for (int i = 0; i < 75; i++) {
            Main.tick();
            int a = 0;
            for (GuiGraphicsExtractor.Draw d : Main.lastGui.draws) {
                // Matches fills whose colour without alpha is 0x0a0000, and takes alpha from the
                // top byte. The unsigned shift keeps that alpha in the range 0 to 255.
                if (d.kind().equals("fill") && (d.color() & 0xFFFFFF) == 0x0a0000) a = d.color() >>> 24;
            }
            alpha.add(a);
        }
        assertTrue(alpha.get(0) > 0 && alpha.get(0) < alpha.get(3), "rises: " + alpha);
        // Index i holds the alpha drawn on tick i + 1. So indices 3 to 29 must all be 200 or more,
        // and by index 69, which is tick 70, the overlay is gone.
        assertTrue(alpha.subList(3, 30).stream().allMatch(a -> a >= 200), "held dark: " + alpha);
        assertTrue(alpha.get(50) > 90 && alpha.get(50) < 140, "half drained at 51: " + alpha);
        assertTrue(alpha.get(67) > 0 && alpha.subList(69, 75).stream().allMatch(a -> a == 0), "gone at 70: " + alpha);
        // Exactly two heartbeat sounds were played during the overlay.
        assertEquals(2, Main.mc.getSoundManager().soundEngine.played.stream()
                .filter(p -> p.resolved().getPath().getPath().contains("heartbeat")).count());
    }
}
