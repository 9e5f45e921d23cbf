/*
 * Runs one shared game through Main.act text commands and checks the effects on the bodies
 * RagdollManager keeps. The commands place blocks, kill and respawn players, advance ticks and set
 * weather. The effects checked are flame particles, the char value in each body's debug text,
 * crumbling to ash, floating and sinking, and snow cover. One game started in start() and one
 * temporary directory serve all three tests, so blocks and weather that one test sets stay for the
 * others unless it puts them back. Each test goes through kill(), which returns the newest body,
 * so it always reads the body of the death it just caused.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.particles.ParticleTypes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fire, water and weather in the level act on the bodies lying in it. */
class WorldEffectsTest {
    /**
     * Static so that one directory outlives each test and matches the single game start in
     * start().
     */
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    /** The player dies again by the given cause; its new body after one tick. */
    private static Ragdoll kill(String who, String how) throws Exception {
        // Every death comes after a respawn and five ticks, whatever state an earlier test left
        // the player in.
        Main.act("respawn " + who);
        Main.act("tick 5");
        Main.act("die " + who + " " + how);
        Main.act("tick 1");
        // The newest body is taken to be the last one in the list; an empty list would make
        // get(-1) throw IndexOutOfBoundsException.
        List<Ragdoll> bodies = RagdollManager.bodies();
        return bodies.get(bodies.size() - 1);
    }

    private static boolean lastTickHad(Object particle) {
        // Matches by identity against the particle types in the level's list, so a single flame
        // anywhere there makes it true.
        return Main.mc.level.particles.stream().anyMatch(p -> p.type() == particle);
    }

    @Test
    void aBodyKilledByLavaBurnsCharsAndMostlyCrumblesToAsh() throws Exception {
        // In a pool one block deep the lava keeps the fire it lit.
        Main.act("block -3 0 -3 8 0 3 lava");
        Ragdoll shallow = kill("other", "lava");
        Main.act("tick 4");
        // Four ticks after the death, the body must already show flames while it is still in the
        // pool.
        assertTrue(lastTickHad(ParticleTypes.FLAME), "burning in shallow lava");
        Main.act("tick 200");
        // After 200 more ticks the body must be fully charred; the debug text is passed as the
        // failure message so that a miss shows the body's state.
        assertTrue(shallow.effects.debug().contains("char=1.00"), shallow.effects.debug());
        // The pool is cleared so that the eight deaths below happen without it.
        Main.act("block -3 0 -3 8 0 3 air");

        // Four in five lava deaths end in ash; the roll is the body's own, so try a few.
        for (int death = 0; death < 8; death++) {
            Ragdoll body = kill("other", "lava");
            Main.act("tick 10");
            assertTrue(lastTickHad(ParticleTypes.FLAME), "burning");
            Main.act("tick 200");
            assertTrue(body.effects.debug().contains("char=1.00"), body.effects.debug());
            // The first body that crumbles ends the test as a pass.
            if (body.effects.disintegrated()) return;
        }
        throw new AssertionError("no lava death of eight crumbled to ash");
    }

    @Test
    void waterPutsOutTheFireAndADrowningBodyFloatsThenSinks() throws Exception {
        // A fresh lava death is left for ten ticks so that its fire is lit before the water
        // arrives.
        Ragdoll burning = kill("other", "lava");
        Main.act("tick 10");
        Main.act("block 2 0 -3 6 2 3 water");
        // Two ticks after the water is placed, no flame may remain.
        Main.act("tick 2");
        assertFalse(lastTickHad(ParticleTypes.FLAME), "put out");
        Main.act("tick 200");
        // Once the water ends the burn, the body must still be whole 200 ticks later.
        assertFalse(burning.effects.disintegrated(), "a fire put out leaves no ash");

        // A body whose head bobs above the surface keeps its air and stays afloat; most go under.
        Main.act("block -3 0 -3 1 2 3 water");
        for (int death = 0; death < 8; death++) {
            Ragdoll drowned = kill("me", "drown");
            // The height at death, compared with the height 30 ticks later.
            double start = drowned.center(1).y;
            Main.act("tick 30");
            double top = drowned.center(1).y;
            assertTrue(drowned.headUnderwater());
            // A rise of more than 0.3 in those 30 ticks counts as floating.
            assertTrue(top > start + 0.3, "floats while air lasts");
            Main.act("tick 200");
            // Sinking means ending more than 0.5 below the height reached while floating; a body
            // that stays up sends the loop on to the next death.
            if (drowned.center(1).y < top - 0.5) {
                // Settled on the bottom, it still steps every tick for its first 400 underwater.
                int under = drowned.underwaterTicks;
                Main.act("tick 20");
                // Counting from the death, at most 30 + 200 + 20 = 250 ticks have passed, which is
                // under 400, so all 20 ticks must be counted.
                assertEquals(under + 20, drowned.underwaterTicks);
                return;
            }
        }
        throw new AssertionError("no drowned body of eight sank");
    }

    @Test
    void snowSettlesOnABodyInTheColdAndMeltsInRain() throws Exception {
        Main.act("weather snow");
        Ragdoll body = kill("other", "generic");
        // 600 ticks of snow must bring the cover to 0.5, within 0.01.
        Main.act("tick 600");
        assertEquals(0.5F, body.effects.snow, 0.01F);
        Main.act("weather rain");
        // 320 ticks of rain must melt the snow to exactly zero.
        Main.act("tick 320");
        assertEquals(0F, body.effects.snow);
        // Clear weather is restored because the game is shared with the other tests.
        Main.act("weather clear");
    }
}
