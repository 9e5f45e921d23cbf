/*
 * Runs one shared Fabric game, started once with mob deaths switched on, and checks how bodies
 * behave when they meet other mods' entities, damage and packs. Each test scripts the world
 * through Main.act, ticks so the client catches up, then reads the newest body for an entity id
 * through BodyRenderTest.newestOf and checks its cause, pins, corpse link or textures. All tests
 * share one world and one game directory, so whatever a test leaves behind carries into the next:
 * placed blocks, loaded packs, riding.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import corpse.CorpseEntity;

import dev.mirero.net.RestMessage;

import java.nio.file.Files;
import java.nio.file.Path;

import net.dialingspoon.respawnrecap.client.RecapController;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mob bodies and the other mods the mod meets: corpses, hangings, guns, resource packs and the respawn recap. */
class CompatTest {
    /**
     * Static so JUnit creates the directory once, before start runs, and every test in the class
     * uses the same game.
     */
    @TempDir static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        Main.start("fabric", gameDir.toFile());
        // Set once for the whole class. The mob test needs it, since it expects the husk and the
        // wither skeleton to leave bodies.
        Main.act("set mobDeaths true");
    }

    /** A fresh death of me, alive a while before. */
    private static void dieAgain(String how) throws Exception {
        Main.act("respawn me");
        // Sixty ticks is three seconds at the game's 20 ticks per second.
        Main.act("tick 60");
        // The cause is passed through as typed, so "player_attack zombie" becomes "die me
        // player_attack zombie".
        Main.act("die me " + how);
    }

    @Test
    void zombiesDieAsBodiesAndSkeletonsAsBones() throws Exception {
        // The two mobs stand four blocks apart, at x = 2 and x = -2, so their bodies do not land
        // on each other.
        Main.act("spawn husk 2 0 4");
        Main.act("spawn wither_skeleton -2 0 4");
        Main.act("tick 5");
        // A player_attack death with a zombie as attacker is expected to read as a zombie bite,
        // not a plain melee hit.
        Main.act("kill husk player_attack zombie");
        // One tick between the kills puts the two deaths on separate ticks.
        Main.act("tick 1");
        Main.act("kill wither_skeleton arrow");
        Main.act("tick 2");
        Ragdoll husk = BodyRenderTest.newestOf("minecraft:husk");
        Ragdoll bones = BodyRenderTest.newestOf("minecraft:wither_skeleton");
        assertEquals(DeathCause.Wound.ZOMBIE_BITE, husk.cause.wound());
        assertFalse(husk.bony);
        assertTrue(bones.bony);
        assertEquals(DeathCause.Kind.PROJECTILE, bones.cause.kind());
        // The body keeps its owner entity, so the client copy of the mob can be looked up by its
        // id.
        Entity mob = Main.mc.level.getEntity(husk.owner.getId());
        assertTrue(RagdollManager.hasMobBody(mob));
        // After thirty more ticks the entity is gone but its body is still listed, so the body
        // outlives the mob it came from.
        Main.act("tick 30");
        assertTrue(mob.isRemoved(), "the server removes a dead mob after its death animation");
        assertTrue(RagdollManager.bodies().contains(husk));
    }

    @Test
    void hungPlayerHangsFromTheSeat() throws Exception {
        // The plank block spans x 1 to 2 and z -3 to -2, so a seat at (1.5, 4, -2.5) sits at the
        // middle of that block column.
        Main.act("block 1 4 -3 dark_oak_planks");
        Main.act("spawn hollowdweller:seat 1.5 4 -2.5 hook");
        dieAgain("generic");
        Main.act("tick 20");
        Ragdoll body = BodyRenderTest.newestOf("me");
        // A hung body gets two pins, and the first of them is the chain to the seat.
        assertEquals(2, body.pins.size());
        assertTrue(body.pins.get(0).chain());
        // The world is shared, so the player gets off the seat here rather than staying seated for
        // later tests.
        Main.me.stopRiding();
    }

    @Test
    void corpseIsLinkedAndTheOwnersRestReportMovesIt() throws Exception {
        dieAgain("player_attack zombie");
        Main.act("corpse me");
        // Takes the first corpse within 50 blocks of the origin on each axis. This is the corpse
        // the command just made.
        CorpseEntity corpse = Main.level.getEntitiesOfClass(CorpseEntity.class, new AABB(-50, -50, -50, 50, 50, 50)).get(0);
        // Dropped a little aside, so the body comes to rest away from it.
        corpse.setPos(corpse.getX() + 2, corpse.getY(), corpse.getZ());
        Vec3 dropped = corpse.position();
        Ragdoll body = null;
        // Ticks one at a time, for up to 300 ticks, until a body exists and has sent its rest
        // point. The newest body is read again each tick, because it may not exist on the first
        // tick.
        for (int i = 0; i < 300 && (body == null || body.restSent == null); i++) {
            Main.act("tick 1");
            body = BodyRenderTest.newestOf("me");
        }
        assertTrue(body.linkedCorpse.usable());
        // The client copy of the linked corpse is hidden while the body stands in for it.
        assertTrue(RagdollManager.isHidden(Main.onClient(corpse)));
        // Accepted from the owner: the server's corpse lies where the body came to rest.
        assertNotNull(body.restSent);
        // Exact equality: the server stores the reported point without rounding it.
        assertEquals(body.restSent, corpse.position());
        assertNotEquals(dropped, corpse.position());
        // Refused from another player, and for a point too far away.
        Vec3 rest = corpse.position();
        // One block away is close enough, but the sender is not the owner.
        new RestMessage(corpse.getUUID(), rest.add(1, 0, 0)).handleOnServer(Main.other);
        // The sender is the owner, but sixty blocks is too far.
        new RestMessage(corpse.getUUID(), rest.add(60, 0, 0)).handleOnServer(Main.me);
        assertEquals(rest, corpse.position());
    }

    @Test
    void gunKillsReadAsHeadshotShotgunAndSniper() throws Exception {
        // Respawns first so the kills are made by a living player.
        Main.act("respawn me");
        Main.act("spawn husk 0 0 6");
        Main.act("spawn zombie 3 0 8");
        Main.act("spawn stray -3 0 8");
        Main.act("tick 5");
        // Straight ahead of me at eye height: the head; the others are off my line of sight.
        Main.act("kill husk tacz:bullet me tacz:pistol");
        Main.act("tick 1");
        // The shotgun zombie is off the line of sight, so its wound comes from the weapon and not
        // from where the bullet hit.
        Main.act("kill zombie tacz:bullet me tacz:shotgun");
        Main.act("tick 1");
        // The sniper rifle gives a plain gunshot with a topple motion, because this mob is off the
        // line of sight and is not hit in the head.
        Main.act("kill stray tacz:bullet me tacz:sniper_rifle");
        Main.act("tick 2");
        assertEquals(DeathCause.Wound.HEADSHOT, BodyRenderTest.newestOf("minecraft:husk").cause.wound());
        assertEquals(DeathCause.Wound.BUCKSHOT, BodyRenderTest.newestOf("minecraft:zombie").cause.wound());
        DeathCause sniped = BodyRenderTest.newestOf("minecraft:stray").cause;
        assertEquals(DeathCause.Wound.GUNSHOT, sniped.wound());
        assertEquals(DeathCause.Motion.TOPPLE, sniped.motion());
    }

    @Test
    void packModelForTheOuterLayerKeepsTheVanillaTexture(@TempDir Path pack) throws Exception {
        Identifier overlay = Identifier.withDefaultNamespace("textures/entity/skeleton/stray_overlay.png");
        // With no pack loaded, the vanilla overlay comes back as it is.
        assertEquals(overlay, PackModels.texture("stray_outer", overlay));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 46, \"description\": \"cem\"}}");
        // The model file's name matches the key passed to PackModels.texture, and its model list
        // is empty.
        Path model = pack.resolve("assets/minecraft/optifine/cem/stray_outer.jem");
        Files.createDirectories(model.getParent());
        Files.writeString(model, "{\"models\": []}");
        // The texture is written at the vanilla overlay's own path, so the pack overrides it.
        Path texture = pack.resolve("assets/minecraft/" + overlay.getPath());
        Files.createDirectories(texture.getParent());
        NativeImage red = new NativeImage(64, 32, false);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) red.setPixelABGR(x, y, 0xFF0000FF);
        red.writeToFile(texture);
        Main.act("pack " + pack);

        Main.act("spawn stray 2 0 -4");
        Main.act("tick 5");
        Main.act("kill stray generic");
        Main.act("tick 3");
        // Once the pack has loaded, the outer layer gets a different identifier.
        Identifier used = PackModels.texture("stray_outer", overlay);
        assertNotEquals(overlay, used);
        // The vanilla placeholder's colour, not the pack's red.
        assertEquals(0xFF788C96, ((DynamicTexture) Main.mc.getTextureManager().getTexture(used)).getPixels().getPixel(0, 0));
        boolean drawn = false;
        // Scans what the last frame submitted, looking for custom geometry drawn with that new
        // texture.
        for (Object submitted : Main.mc.levelRenderer.lastFrame.submissions)
            if (submitted instanceof SubmitNodeCollector.CustomGeometry g && used.equals(g.type().texture())) drawn = true;
        assertTrue(drawn);

        // A texture vanilla lacks stays the caller's own when the packs change.
        Identifier own = Gfx.register("skin", new NativeImage(64, 64, false));
        assertEquals(own, PackModels.texture("stray_outer", own));
        // Loads the pack again so the textures are rebuilt before the call below.
        Main.act("pack " + pack);
        PackModels.texture("stray_outer", overlay);
        // The caller's registered texture is still in the texture manager after the reload.
        assertNotNull(Main.mc.getTextureManager().getTexture(own));
    }

    @Test
    void respawnRecapWaitsForTheDeathCamera() throws Exception {
        dieAgain("generic");
        Main.act("tick 3");
        // Three ticks after the death, the death camera is holding the recap back, and no replay
        // has started yet.
        assertTrue(DeathCamera.holdsRespawnRecap());
        assertFalse(RecapController.replaying);
        // Waits up to 400 ticks for the camera to let go and the replay to begin.
        for (int i = 0; i < 400 && !RecapController.replaying; i++) Main.act("tick 1");
        assertTrue(RecapController.replaying);
        assertFalse(DeathCamera.holdsRespawnRecap());
        Main.act("respawn me");
        // Respawning ends the replay within two ticks.
        Main.act("tick 2");
        assertFalse(RecapController.replaying);
    }
}
