/*
 * Starts the game once for the whole class and drives it with Main.act commands; each test kills
 * the other player somehow and inspects the body that appears. One test checks that no player
 * entity is drawn and that geometry using the body's skin lies near the floor. Another compares
 * the body's painted skin with the plain one, with gore on and off. A third checks retirement by
 * bodies per player, by maxCorpses and by corpseSeconds. Every setting changed is restored in a
 * finally block, because all tests share one game.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bodies are drawn in place of the dead, with their wounds painted, and retire as they should. */
class BodyRenderTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    /** The newest body of the owner (a player name or an entity type id), or null. */
    static Ragdoll newestOf(String owner) {
        List<Ragdoll> bodies = RagdollManager.bodies();
        // The search runs from the end of the list, so the last matching body in list order is
        // returned.
        for (int i = bodies.size() - 1; i >= 0; i--) {
            if (bodies.get(i).owner.getName().getString().equals(owner)) return bodies.get(i);
        }
        return null;
    }

    /** A new death of the other player, after it has been alive a while. */
    private static Ragdoll kill(String how) throws Exception {
        // The other player respawns and lives 50 ticks before dying, and 60 more ticks pass so the
        // body exists when it is looked up.
        Main.act("respawn other");
        Main.act("tick 50");
        Main.act("die other " + how);
        Main.act("tick 60");
        return newestOf("other");
    }

    @Test
    void bodyLiesOnTheGroundInsteadOfThePlayer() throws Exception {
        Identifier skin = kill("player_attack zombie").effects.skin();
        boolean drawn = false;
        for (Object submitted : Main.mc.levelRenderer.lastFrame.submissions) {
            if (submitted instanceof SubmitNodeCollector.EntitySubmit entity) {
                // No entity submission may be a player, since the body stands in for the dead one.
                assertNotEquals(EntityTypes.PLAYER, entity.state().entityType);
            }
            if (submitted instanceof SubmitNodeCollector.CustomGeometry geometry && skin.equals(geometry.type().texture())) {
                drawn = true;
                double camY = Main.mc.levelRenderer.lastCamera.y;
                for (SubmitNodeCollector.Vertex v : geometry.vertices()) {
                    // Vertices are camera-relative, so adding the camera's y gives world height;
                    // every vertex must lie between 0.3 below and 1.2 above the floor, which a
                    // standing player's 1.8-block height would exceed.
                    assertTrue(v.y() + camY > Main.FLOOR - 0.3 && v.y() + camY < Main.FLOOR + 1.2, "lying: " + (v.y() + camY));
                }
            }
        }
        assertTrue(drawn);
    }

    @Test
    void woundsArePaintedUnlessGoreIsNone() throws Exception {
        // The living player's own skin serves as the unwounded reference.
        NativeImage plain = Gfx.readTexture(Main.mc.player.getSkin().body().texturePath());
        NativeImage wounded = Gfx.readTexture(kill("player_attack zombie").effects.skin());
        assertFalse(same(plain, wounded));

        ClientConfig.GORE.set(ClientConfig.Gore.NONE);
        try {
            // With gore set to NONE, the body's skin must match the plain one pixel for pixel.
            assertTrue(same(plain, Gfx.readTexture(kill("player_attack zombie").effects.skin())));
        } finally {
            ClientConfig.GORE.set(ClientConfig.Gore.NORMAL);
        }
    }

    private static boolean same(NativeImage a, NativeImage b) {
        // Only the top-left 64 by 64 pixels are compared, the size of a standard skin.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) if (a.getPixel(x, y) != b.getPixel(x, y)) return false;
        return true;
    }

    @Test
    void oldBodiesDecayAndGo() throws Exception {
        ClientConfig.BODIES_PER_PLAYER.set(1);
        try {
            Ragdoll first = kill("fall");
            Ragdoll second = kill("fall");
            // A decay of -1 marks a body that is not decaying; 0 or more means decay has begun.
            assertTrue(first.decay >= 0, "the older body of the owner decays");
            assertEquals(-1, second.decay);
            // Two hundred ticks let the first body's decay run out and the body leave the list.
            Main.act("tick 200");
            assertFalse(RagdollManager.bodies().contains(first));
        } finally {
            ClientConfig.BODIES_PER_PLAYER.set(3);
        }
        ClientConfig.MAX_CORPSES.set(1);
        try {
            Ragdoll older = kill("fall");
            kill("lava");
            // The body may be decaying or already gone, because the second kill lets 60 ticks
            // pass.
            assertTrue(older.decay >= 0 || !RagdollManager.bodies().contains(older), "beyond maxCorpses the oldest decays");
        } finally {
            ClientConfig.MAX_CORPSES.set(12);
        }
        ClientConfig.CORPSE_SECONDS.set(2);
        try {
            Ragdoll old = kill("fall");
            // Two seconds are 40 ticks; the rest of the 250 covers the decay that follows.
            Main.act("tick 250");
            assertFalse(RagdollManager.bodies().contains(old), "gone after corpseSeconds and its decay");
        } finally {
            ClientConfig.CORPSE_SECONDS.set(900);
        }
    }
}
