/*
 * Checks, as the local player, what happens to the other player's body when it is punched, carried
 * or caught in an explosion. Before each test both players respawn, the other player dies, the
 * body settles for sixty ticks and the local player steps forward. Each test then sees only the
 * messages the other player received during that test. Carrying is measured partly through trail,
 * which reads the private list of blood stains by reflection.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.NudgeMessage;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Punching, carrying and blasting the body of the other player, as the local player on Fabric. */
class TouchTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    /** A fresh, settled body of the other player, a step or two in front of the local player. */
    @BeforeEach
    void freshBody() throws Exception {
        // One act call runs the commands in order: respawn both players, kill the other, let the
        // body settle, step forward.
        Main.act("respawn", "respawn other", "tick 2", "die other player_attack zombie", "tick 60", "move 1 0");
        Main.otherReceived.clear();
    }

    private static Ragdoll body() {
        // Looks the body up through the client's copy of the other player.
        return RagdollManager.bodyOf(Main.otherOnClient);
    }

    private static void lookAtBody() throws Exception {
        Vec3 c = body().center(1.0F);
        // Locale.ROOT keeps a dot as the decimal mark whatever the default locale is.
        Main.act(String.format(Locale.ROOT, "look %.3f %.3f %.3f", c.x, c.y, c.z));
    }

    @Test
    void punchNudgesTheBodyForEveryone() throws Exception {
        lookAtBody();
        Vec3 before = body().center(1.0F);
        int swings = Main.mc.player.swings.size();
        Main.act("attack", "tick 10");
        // The other player receives a nudge for its own body.
        assertTrue(Main.otherReceived.stream().anyMatch(p -> p instanceof NudgeMessage n && n.owner().equals(Main.other.getUUID())));
        assertTrue(body().center(1.0F).distanceTo(before) > 0.05, before + " -> " + body().center(1.0F));
        // Exactly one swing is made, but the game mode records no attack, so the punch goes to the
        // body and not to an entity.
        assertEquals(swings + 1, Main.mc.player.swings.size());
        assertTrue(Main.mc.gameMode.attacks.isEmpty());
    }

    @Test
    void sneakingWithAnEmptyHandCarriesTheBody() throws Exception {
        lookAtBody();
        Main.me.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        // Holding a stick, sneaking and using the item leaves the body uncarried.
        Main.act("tick 1", "sneak on", "use");
        assertNull(body().carrier);

        Main.me.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Sneak is still on from before, so this use is made sneaking with an empty hand.
        Main.act("tick 1", "use", "sneak off", "tick 2");
        assertTrue(Main.otherReceived.stream().anyMatch(p -> p instanceof CarryMessage c && c.carrying()));
        assertSame(Main.mc.player, body().carrier);
        long trail = trail();
        Main.act("move -6 0", "tick 20");
        // After walking six blocks west the body stays within two blocks of the player.
        assertTrue(body().center(1.0F).distanceTo(Main.mc.player.position()) < 2, body().center(1.0F) + " vs " + Main.mc.player.position());
        assertTrue(Main.mc.player.getX() < -4);
        assertTrue(trail() > trail, "no blood trail");

        // A second use drops the body, and a carrying-false message is sent.
        Main.act("use", "tick 2");
        assertNull(body().carrier);
        assertTrue(Main.otherReceived.stream().anyMatch(p -> p instanceof CarryMessage c && !c.carrying()));
    }

    @Test
    void explosionThrowsBodiesAwayFromItsCentre() throws Exception {
        Vec3 before = body().center(1.0F);
        // The blast is 1.5 blocks west of the body's centre, with strength 4.
        Vec3 blast = before.add(-1.5, 0, 0);
        Main.act(String.format(Locale.ROOT, "explode %.3f %.3f %.3f 4", blast.x, blast.y, blast.z), "tick 20");
        assertTrue(body().center(1.0F).distanceTo(blast) > before.distanceTo(blast) + 0.25, before + " -> " + body().center(1.0F));
    }

    /** Blood stains on the ground where the body was carried, away from where it fell. */
    private static long trail() throws Exception {
        // STAINS is private and static, so it is read by reflection from the class with a null
        // target.
        var f = BloodSplatter.class.getDeclaredField("STAINS");
        f.setAccessible(true);
        long n = 0;
        for (Object stain : (List<?>) f.get(null)) {
            var center = stain.getClass().getDeclaredField("center");
            center.setAccessible(true);
            // Counts only stains with x below 1. The carry walks the body toward negative x, so
            // new stains from the trail land there.
            if (((Vec3) center.get(stain)).x < 1) n++;
        }
        return n;
    }
}
