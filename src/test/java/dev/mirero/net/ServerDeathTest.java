/*
 * Checks server-decided deaths end to end in one game started once for the class. A death is
 * replayed as a body and sent as a DeathMessage, and distinct deaths add up to the ten_ways
 * advancement across a reload. A totem saves a player without leaving a body, and the client
 * classifies a death itself when the server lacks the mod. The DeathMessage codec must round-trip,
 * and the server must refuse bad nudge, carry and rest messages. Bodies are read from the text
 * Main.status prints, and advancements from the player's progress map. The tests share the players
 * and the server, so those that change the other player, serverHasMod or the game mode put them
 * back.
 */
package dev.mirero.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mirero.client.DeathCause;
import dev.mirero.client.DeathSpec;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deaths decided on the server reach every viewer and earn the mod's advancements. */
class ServerDeathTest {
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
    }

    /**
     * Main.status prints to System.out, so output goes to a buffer while it runs and is restored
     * in finally even if it throws; only lines beginning "body of" are kept.
     */
    private static List<String> bodies() throws Exception {
        List<String> out = new ArrayList<>();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(text));
        try {
            Main.status();
        } finally {
            System.setOut(old);
        }
        for (String line : text.toString().split("\n")) if (line.startsWith("body of")) out.add(line);
        return out;
    }

    /**
     * True only if an advancement with id mirero:<id> is in the player's progress map and is done.
     */
    private static boolean awarded(ServerPlayer player, String id) {
        return player.getAdvancements().progress().entrySet().stream().anyMatch(e ->
                e.getKey().id().equals(Identifier.fromNamespaceAndPath("mirero", id)) && e.getValue().isDone());
    }

    @Test
    void deathIsReplayedOnEveryViewer() throws Exception {
        Main.otherReceived.clear();
        // Main.act takes several commands and runs them in turn.
        Main.act("die other arrow skeleton", "tick 2");
        // The body line must name PROJECTILE/PUNCTURE for an arrow death from a skeleton; the list
        // is passed as the failure message.
        assertTrue(bodies().stream().anyMatch(b -> b.startsWith("body of other: PROJECTILE/PUNCTURE")), bodies().toString());
        assertTrue(Main.otherReceived.stream().anyMatch(p -> p instanceof DeathMessage d && d.entityId() == Main.other.getId()));
        // Respawned so that later tests find the other player alive.
        Main.act("respawn other");
    }

    @Test
    void tenDistinctWaysAreCountedAcrossAReload() throws Exception {
        // Ten causes, where "fall" and "fall 50" must count as two different ways for the award to
        // come on the tenth.
        String[] ways = {"fall", "fall 50", "lava", "drown", "freeze", "lightning_bolt", "magic", "starve",
                "fell_out_of_world", "cactus"};
        for (int i = 0; i < ways.length; i++) {
            Main.act("die me " + ways[i], "tick 1", "respawn");
            // A reload after the fifth death checks that the count so far is kept.
            if (i == 4) Main.act("reload");
            // The award must be missing after deaths one to nine and present exactly at the tenth,
            // when i == 9.
            assertEquals(i == ways.length - 1, awarded(Main.me, "ten_ways"), ways[i]);
        }
        // An eleventh death, a repeat of fall, must not announce the award again, so the chat
        // holds "Ten Ways" only once.
        Main.act("die me fall", "tick 1", "respawn");
        assertTrue(awarded(Main.me, "root") && awarded(Main.me, "every_bone") && awarded(Main.me, "into_the_void"));
        assertEquals(1, Main.mc.gui.chat.history().stream().filter(l -> l.message().getString().contains("Ten Ways")).count());
    }

    @Test
    void totemSavesWithoutABody() throws Exception {
        // Counted first so that the check compares the body count before and after the totem.
        int before = bodies().size();
        Main.act("totem other", "tick 2");
        // The totem earns not_today while the player lives on, and it adds no body line.
        assertTrue(awarded(Main.other, "not_today"));
        assertTrue(Main.other.isAlive());
        assertEquals(before, bodies().size());
    }

    @Test
    void clientGuessesWhenTheServerLacksTheMod() throws Exception {
        // With the flag false the client must work out the cause itself; finally respawns the
        // player and restores the flag for the other tests even if the check fails.
        Main.serverHasMod = false;
        try {
            Main.act("tick 50", "die other player_attack zombie", "tick 2");
            assertTrue(bodies().stream().anyMatch(b -> b.startsWith("body of other: MELEE/ZOMBIE_BITE")), bodies().toString());
        } finally {
            Main.act("respawn other");
            Main.serverHasMod = true;
        }
    }

    @Test
    void deathMessageSurvivesTheWire() {
        // A spec with fixed values, sent with entity id 7, must come back equal field by field.
        DeathSpec spec = DeathSpec.of(Main.me, DeathCause.forDeath(Main.me, Main.me.damageSources().fall()), 42L, new Vec3(0.1, 0, 0));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Main.server.registryAccess());
        DeathMessage.CODEC.encode(buf, new DeathMessage(7, spec));
        DeathMessage read = DeathMessage.CODEC.decode(buf);
        // No bytes left over means that decode read exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        assertEquals(7, read.entityId());
        assertEquals(spec.seed(), read.spec().seed());
        assertEquals(spec.cause(), read.spec().cause());
        assertEquals(spec.position(), read.spec().position());
    }

    @Test
    void serverRefusesWhatItMustNotRelay() throws Exception {
        Main.otherReceived.clear();
        Vec3 here = Main.me.position();
        // Four requests that must not be relayed: a nudge set 20 blocks from the player, a nudge
        // with vector (2, 0, 0), a carry naming the other player's UUID, and a carry sent while
        // the player is a spectator.
        new NudgeMessage(Main.me.getUUID(), 1, here.add(20, 0, 0), new Vec3(0.1, 0, 0)).handleOnServer(Main.me);
        new NudgeMessage(Main.me.getUUID(), 1, here, new Vec3(2, 0, 0)).handleOnServer(Main.me);
        new CarryMessage(UUID.randomUUID(), 1, Main.other.getUUID(), true).handleOnServer(Main.me);
        Main.me.setGameMode(GameType.SPECTATOR);
        new CarryMessage(UUID.randomUUID(), 1, Main.me.getUUID(), true).handleOnServer(Main.me);
        // Survival is restored before any check, so a failure leaves no spectator behind.
        Main.me.setGameMode(GameType.SURVIVAL);
        assertTrue(Main.otherReceived.isEmpty(), Main.otherReceived.toString());

        Entity zombie = EntityTypes.ZOMBIE.create(Main.level, EntitySpawnReason.COMMAND);
        zombie.snapTo(5, 0, 5, 0, 0);
        Main.level.addFreshEntity(zombie);
        // A rest asked for a zombie must not move it from where it was placed.
        new RestMessage(zombie.getUUID(), new Vec3(6, 0, 6)).handleOnServer(Main.me);
        assertEquals(new Vec3(5, 0, 5), zombie.position());

        // The same nudge with the small vector (0.1, 0, 0) is relayed, which shows the refusals
        // above came from the checks and not from a relay that never sends.
        new NudgeMessage(Main.me.getUUID(), 1, here, new Vec3(0.1, 0, 0)).handleOnServer(Main.me);
        assertFalse(Main.otherReceived.isEmpty());
    }
}
