/*
 * Runs an unattended client session that creates a fresh world, paves a test stage, then plays a
 * list of timed steps that stage deaths, take screenshots and collect log lines. init prepares the
 * output folder and the single instance. tick is called at the start and end of each client tick.
 * It first waits for the title screen to create the world, then, 100 ticks after entering it, runs
 * the current step's predicate once per tick until it returns true, throws or passes its timeout.
 * plan fills the step list: the stage build always comes first, then one act picked by the
 * mirero.showcase.only system property, or else the full show. Steps share state through the
 * instance fields, and world changes are queued onto the integrated server thread, so their
 * effects only show on later ticks.
 */
package dev.mirero.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.slf4j.Logger;

/**
 * Scripted dev showcase: creates a world, builds a paved stage, stages deaths and bodies
 * step by step, takes screenshots of them and writes a log of what it saw.
 */
public final class DevShowcase {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Deletes any .png left in the output folder so a run's screenshots are not mixed with older
     * ones, then creates the instance; on an IOException the instance stays null and tick returns
     * at once, so the showcase never starts. Only .png files are removed; log.txt is overwritten
     * by finish.
     */
    public static void init(String dir) {
        try {
            Path out = Path.of(dir);
            Files.createDirectories(out);
            try (Stream<Path> old = Files.list(out)) {
                old.filter(p -> p.toString().endsWith(".png")).forEach(p -> p.toFile().delete());
            }
            // Setting the static field arms the driver: from the next client tick on, tick
            // forwards to onClientTick.
            instance = new DevShowcase(out);
            LOGGER.info("[Showcase] armed, output in {}", out);
        } catch (IOException e) {
            LOGGER.error("[Showcase] cannot start", e);
        }
    }

    /**
     * Folder for the screenshots and log.txt; shot and finish resolve their file names against it.
     */
    private final Path out;
    /**
     * Steps in run order, filled once by plan in the constructor; index points into it, and finish
     * moves index past the end to stop the driver.
     */
    private final List<Step> steps = new ArrayList<>();
    /**
     * Lines gathered by note from both the client thread and queued server actions, written out by
     * finish.
     */
    private final List<String> log = new ArrayList<>();
    private int index;
    /**
     * Client end-of-tick counter: it counts while waiting for the title screen, is reset to 0 when
     * the world is created, then gates the first step at 100; death steps also time the death
     * screen against it.
     */
    private int ticks;
    /**
     * Ticks spent in the current step, raised before each call of its predicate, so the first call
     * sees 1; reset to 0 when the step ends. Most steps key their actions off exact values of it.
     */
    private int stepTicks;
    /**
     * Until createWorld has been called, onClientTick only watches for the title screen, and the
     * key draining at tick start stays off.
     */
    private boolean worldCreated;

    /** origin of the paved stage, in world blocks */
    private BlockPos stage = BlockPos.ZERO;
    /** the bodies on show, in the order they were laid out */
    private final List<Exhibit> gallery = new ArrayList<>();
    /**
     * The burning body is kept here so the burnt step can still reach it after the burning body
     * step has ended.
     */
    private Ragdoll fireBody;
    /**
     * Value of ticks when a scripted death began or was first seen; the explosion steps use 0 to
     * mean not died yet.
     */
    private int diedAt;
    /**
     * Value of ticks when the death screen first showed; 0 means not yet, which is why each death
     * step resets it before the death.
     */
    private int screenAt;

    /**
     * A body paired with the name its screenshots are saved under; closeUp uses the name as the
     * file name.
     */
    private record Exhibit(String name, Ragdoll body) {}

    /** Runs once per tick; {@code false} = come back next tick. Throwing fails the step. */
    private record Step(String name, int timeout, Predicate<Minecraft> run) {}

    /**
     * The whole step list is built here, before any tick, so plan only queues closures; they read
     * stage, gallery and the other fields when they run, not now.
     */
    private DevShowcase(Path out) {
        this.out = out;
        plan();
    }

    /**
     * Adds the stage build first, then either one act chosen by the mirero.showcase.only property
     * or the full show: gallery, explosions, golem, fire, and finally realDeaths. Each single-act
     * branch returns, so nothing else is queued after it.
     */
    private void plan() {
        // the stage: a paved pad with the air above it cleared
        step("build the stage", 60, mc -> {
            // The real work happens on the first call only; later calls wait until stepTicks
            // reaches 50, giving the queued server job time to run and set stage before the next
            // step reads it. Since 50 is below the 60 timeout, the step does not time out.
            if (stepTicks != 1) return stepTicks >= 50;
            // the "extra" act keeps the body cap low, so the oldest bodies start to decay
            boolean testsLimit = "extra".equals(System.getProperty("mirero.showcase.only"));
            // Config limits are set on the client thread before any body exists: the extra act
            // gets 3 bodies per player and 12 in total, every other run gets 50 and 60.
            ClientConfig.BODIES_PER_PLAYER.set(testsLimit ? 3 : 50);
            ClientConfig.MAX_CORPSES.set(testsLimit ? 12 : 60);
            // This block runs later on the server thread; stage is assigned inside it, which is
            // why the step waits before anything else reads the origin.
            server(mc, s -> {
                ServerPlayer p = player(s);
                ServerLevel level = p.level();
                GameRules rules = level.getGameRules();
                // Mob spawning, the day cycle and weather changes are stopped so scenes stay empty
                // and equally lit; with immediate respawn off, every death shows the death screen
                // that the death steps wait for.
                rules.set(GameRules.SPAWN_MOBS, false, s);
                rules.set(GameRules.ADVANCE_TIME, false, s);
                rules.set(GameRules.ADVANCE_WEATHER, false, s);
                rules.set(GameRules.IMMEDIATE_RESPAWN, false, s);
                command(s, "time set noon");
                // Clear weather for 6000 ticks, with no rain and no thunder.
                s.setWeatherParameters(6000, 0, false, false);

                BlockPos at = p.blockPosition();
                // The floor sits two blocks above the highest motion-blocking block under the
                // player, ignoring leaves, so it clears the local terrain at that spot.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ()) + 2;
                stage = new BlockPos(at.getX(), y, at.getZ());
                // Paves 73 columns along X (-6..66) by 33 rows along Z (-10..22). The checkerboard
                // test also holds for negative offsets, because Java's % keeps the sign: dx=-6,
                // dz=-10 gives -16 % 2 = 0 (smooth stone), and dx=-5, dz=-10 gives -1, not 0
                // (andesite).
                for (int dx = -6; dx <= 66; dx++) {
                    for (int dz = -10; dz <= 22; dz++) {
                        // UPDATE_CLIENTS only sends the change to clients and skips neighbour
                        // updates, so the paving does not trigger block updates around it.
                        level.setBlock(stage.offset(dx, 0, dz), (dx + dz) % 2 == 0
                                ? Blocks.SMOOTH_STONE.defaultBlockState() : Blocks.POLISHED_ANDESITE.defaultBlockState(), Block.UPDATE_CLIENTS);
                        // Sixteen blocks of air above each floor block, so terrain cannot get
                        // between the camera and the bodies.
                        for (int dy = 1; dy <= 16; dy++) {
                            level.setBlock(stage.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                }
                // a grass slope for the tumble down the hill
                for (int col = 0; col <= 12; col++) {
                    // Rows dz 14..20 at the stage's +X end. Column col gets 12 - col grass blocks:
                    // col 0 at x+50 is 12 high, col 11 at x+61 is 1 high, and col 12 gets none
                    // because the inner loop runs from 1 to 0. The hill acts stand the player at
                    // x+50.5, y+13, on the tallest column.
                    for (int dz = 14; dz <= 20; dz++) {
                        for (int h = 1; h <= 12 - col; h++) {
                            level.setBlock(stage.offset(50 + col, h, dz), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                }
                // Creative flight keeps the player in the air while look moves the camera around;
                // onUpdateAbilities sends the changed flying flag to the client.
                p.setGameMode(GameType.CREATIVE);
                p.getAbilities().flying = true;
                p.onUpdateAbilities();
                // Respawn point eight blocks to -Z of the origin, one above the floor, so respawns
                // land on the stage.
                command(s, "spawnpoint @a " + stage.getX() + " " + (stage.getY() + 1) + " " + (stage.getZ() - 8));
                // Starting view six blocks up and 6.5 blocks to -Z; yaw 0 faces +Z toward the
                // exhibit row, and pitch 30 tilts the view down.
                teleport(p, level, stage.getX() + 0.5, stage.getY() + 6, stage.getZ() - 6.5, 0, 30);
            });
            return false;
        });

        // dev runs can play a single act instead of the whole show
        String only = System.getProperty("mirero.showcase.only");
        // An unset or unknown value matches none of these branches and falls through to the full
        // show below.
        if ("deaths".equals(only)) { realDeaths(); return; }
        if ("ground".equals(only)) { groundGivesWay(); return; }
        if ("blood".equals(only)) { bloodPatterns(); return; }
        if ("hollow".equals(only)) { hollowDweller(); return; }
        if ("hang".equals(only)) { hangings(); return; }
        if ("extra".equals(only)) { armorWaterDecay(); return; }
        if ("sync".equals(only)) { sameDeathTwice(); return; }
        if ("newdeaths".equals(only)) { newDeaths(); return; }
        if ("v12".equals(only)) { version12(); return; }
        if ("boom".equals(only)) { explosions(); return; }
        if ("v13".equals(only)) { version13(); return; }
        if ("mobs".equals(only)) { mobDeaths(); return; }
        if ("guns".equals(only)) { gunDeaths(); return; }
        if ("bones".equals(only)) { skeletonBones(); return; }
        if ("carry".equals(only)) { carryBodies(); return; }
        if ("behead".equals(only)) {
            // beheaded bodies, with their motion logged every second
            step("beheaded bodies", 400, mc -> {
                if (stepTicks == 1) {
                    gallery.clear();
                    for (int j = 0; j < 6; j++)
                        exhibit(mc, "behead_" + j, j * 2, cut(DeathCause.Wound.BEHEAD), 0);
                    exhibit(mc, "slash", 13, slash(), 0);
                }
                if (stepTicks % 20 == 0) {
                    for (var e : gallery) note(stepTicks + " " + e.name + ": " + e.body.motionDebug());
                }
                if (stepTicks == 300) { finish(mc); return true; }
                return false;
            });
            return;
        }

        // -- the gallery: one body per pedestal --
        step("lay out the gallery", 40, mc -> {
            hideHud(mc, true);
            // Ten bodies at slots 0 to 9: exhibit puts slot n at x + 0.5 + 3.5n on the z+0.5 line,
            // so the row runs from x+0.5 to x+32. Gallery indices 0 to 9 keep this order, which
            // the close-ups below rely on.
            exhibit(mc, "01_sword_a", 0, slash(), 0);
            exhibit(mc, "02_sword_b", 1, slash(), 0);
            exhibit(mc, "03_sword_c", 2, slash(), 0);
            exhibit(mc, "04_axe", 3, cut(DeathCause.Wound.CHOP), 0);
            // The ten-argument form takes, in the order exhibit copies them, kind, wound, motion,
            // hit point, hit direction, force, lift, slowMo, slowTicks and onFire; exhibit
            // replaces the two nulls with a hit from the camera side.
            exhibit(mc, "05_trident", 4, new DeathCause(DeathCause.Kind.PROJECTILE, DeathCause.Wound.STAB,
                    DeathCause.Motion.TOPPLE, null, null, 0.25, 0.02, 0.7, 30, false), 0);
            exhibit(mc, "06_claws", 5, cut(DeathCause.Wound.CLAW), 0);
            // The last argument gives this body 6 arrows; every other gallery body gets 0.
            exhibit(mc, "07_arrows", 6, new DeathCause(DeathCause.Kind.PROJECTILE, DeathCause.Wound.PUNCTURE,
                    DeathCause.Motion.TOPPLE, null, null, 0.16, 0.02, 0.7, 30, false), 6);
            exhibit(mc, "08_fall", 7, new DeathCause(DeathCause.Kind.FALL, DeathCause.Wound.FALL,
                    DeathCause.Motion.KEEP, null, null, 0, 0, 1, 0, false), 0);
            exhibit(mc, "09_frozen", 8, new DeathCause(DeathCause.Kind.FREEZE, DeathCause.Wound.FROST,
                    DeathCause.Motion.SLUMP, null, null, 0, 0, 0.7, 40, false), 0);
            exhibit(mc, "10_wither", 9, new DeathCause(DeathCause.Kind.WITHER, DeathCause.Wound.NONE,
                    DeathCause.Motion.SLUMP, null, null, 0.05, 0, 0.7, 40, false), 0);
            // Returns on the first call, so all ten bodies are made on the same tick and share the
            // same age.
            return true;
        });
        // 160 ticks, 8 seconds at 20 ticks a second, for the bodies to fall and settle before the
        // close-ups.
        step("let the bodies settle", 200, mc -> stepTicks >= 160);

        // n is copied because the closure needs an effectively final value; gallery.get(n) runs
        // when the step does, since the gallery is still empty while plan runs.
        for (int i = 0; i < 10; i++) {
            int n = i;
            step("close-up " + n, 40, mc -> closeUp(mc, gallery.get(n)));
        }
        // the whole gallery from behind the camera side of the row
        step("wide shot of the gallery", 40, mc -> {
            // Camera 9 blocks up and 7 to -Z at x+16, about the middle of the x+0.5 to x+32 row,
            // looking down at the row's line at z+1.5.
            if (stepTicks == 1) look(mc, new Vec3(stage.getX() + 16, stage.getY() + 9, stage.getZ() - 7),
                    new Vec3(stage.getX() + 16, stage.getY(), stage.getZ() + 1.5));
            // Twenty ticks pass between the queued camera move and the shot.
            if (stepTicks < 20) return false;
            shot(mc, "00_gallery");
            return true;
        });

        // -- explosions: the first body is redrawn (at most ten times) until at least one
        // of them has thrown off pieces
        step("explosions", 400, mc -> {
            // The gallery is cleared, so close-up indices 0 to 2 below refer to these three
            // blasts.
            if (stepTicks == 1) {
                gallery.clear();
                // Slots 10.5, 12.5 and 14.5 give x+37.25, x+44.25 and x+51.25. blast(f) sets lift
                // to 0.25 + 0.35f, so 0.75 gives 0.5125 and 0.6 gives 0.46.
                exhibit(mc, "11_explosion_a", 10.5, blast(0.75), 0);
                exhibit(mc, "12_explosion_b", 12.5, blast(0.75), 0);
                exhibit(mc, "13_explosion_c", 14.5, blast(0.6), 0);
                int tries = 0;
                // Loops while no exhibit has a severed piece and tries is below ten; the
                // post-increment lets tries 0 to 9 through, so the first body is redrawn at most
                // ten times.
                while (gallery.stream().noneMatch(e -> !e.body.pieces.isEmpty()) && tries++ < 10) {
                    // The first exhibit leaves both the gallery and the manager. exhibit appends
                    // its stronger blast(0.8) replacement at the end, and moving that entry back
                    // to index 0 keeps the a, b, c order the close-ups use.
                    Exhibit first = gallery.remove(0);
                    RagdollManager.removeBody(first.body);
                    exhibit(mc, first.name, 10.5, blast(0.8), 0);
                    gallery.add(0, gallery.remove(gallery.size() - 1));
                }
                // The severed count per body shows in the log whether any redraw produced pieces.
                note("explosions: " + gallery.stream().map(e -> e.name + " severed=" + e.body.pieces.size()).toList());
            }
            // Ends at 200 ticks, well inside the 400 timeout, leaving time for thrown pieces to
            // land.
            return stepTicks >= 200;
        });
        for (int i = 0; i < 3; i++) {
            int n = i;
            step("explosion close-up " + n, 40, mc -> closeUp(mc, gallery.get(n)));
        }

        // a body launched hard, shot while it is still in the air
        step("golem launch", 200, mc -> {
            if (stepTicks == 1) {
                gallery.clear();
                // Slot 18.5 puts the body at x+65.25, near the far end of the paving; it is
                // launched with lift 0.55.
                exhibit(mc, "14_golem", 18.5, new DeathCause(DeathCause.Kind.HEAVY, DeathCause.Wound.BRUISE,
                        DeathCause.Motion.LAUNCH, null, null, 0.22, 0.55, 0.45, 30, false), 0);
            }
            // On the next tick the camera sits 7 blocks to -X and 2.5 to +Z of the body's centre,
            // looking almost level along +X, so the launch is seen from the side.
            if (stepTicks == 2) look(mc, gallery.get(0).body.center(1).add(-7, 1.8, 2.5),
                    gallery.get(0).body.center(1).add(0, 1.6, 2.5));
            // The in-flight shot comes twelve ticks after the camera move; the wait to 160 lets
            // the body land before its close-up.
            if (stepTicks == 14) shot(mc, "14_golem_in_flight");
            return stepTicks >= 160;
        });
        step("golem close-up", 40, mc -> closeUp(mc, gallery.get(0)));

        // fire: a burning body, shot while burning, while charring and at the end
        step("burning body", 400, mc -> {
            if (stepTicks == 1) {
                gallery.clear();
                // Slot 16.5 gives x+58.25; the final true is the onFire flag.
                exhibit(mc, "15_fire", 16.5, new DeathCause(DeathCause.Kind.FIRE, DeathCause.Wound.NONE,
                        DeathCause.Motion.SLUMP, null, null, 0, 0, 0.8, 30, true), 0);
                fireBody = gallery.get(0).body;
            }
            // Each shot follows a lookAt 10 to 20 ticks earlier, so the camera is already in
            // place; ticks 90, 180 and 390 follow the body through burning, charring and the end.
            if (stepTicks == 70) lookAt(mc, fireBody, 2.2);
            if (stepTicks == 90) shot(mc, "15_fire_burning");
            if (stepTicks == 170) lookAt(mc, fireBody, 2.2);
            if (stepTicks == 180) shot(mc, "16_fire_charring");
            if (stepTicks >= 390) { lookAt(mc, fireBody, 2.2); return true; }
            return false;
        });
        step("burnt", 40, mc -> {
            if (stepTicks < 15) return false;
            // The file name depends on whether the effects report the body as disintegrated, so a
            // run produces either 17_fire_ash or 17_fire_charred, never both.
            shot(mc, fireBody.effects.disintegrated() ? "17_fire_ash" : "17_fire_charred");
            return true;
        });

        // The real deaths close the full show; their last step calls finish.
        realDeaths();
    }

    // -- dev regression acts --

    /**
     * The Hollow Dweller deaths: devoured, hanged, and killed after losing an arm. The
     * mod's classes are reached by reflection, so it has to be on the classpath.
     */
    private void hollowDweller() {
        // Slot 2, at x+7.5. The zombie is created but never added to the world; it only serves as
        // the attacker in a damage source of the other mod's devoured type, dealing
        // Float.MAX_VALUE.
        hollowDeath("devoured", 2, s -> {
            ServerPlayer p = player(s);
            Zombie zombie = EntityTypes.ZOMBIE.create(p.level(), EntitySpawnReason.COMMAND);
            zombie.snapTo(p.getX(), p.getY(), p.getZ() - 1.5, 0, 0);
            p.hurt(new DamageSource(damageType(s, "hollowdweller", "devoured"), zombie), Float.MAX_VALUE);
            // Calls the mod's static spawn method with the level, the player, 0, the player's
            // position and yaw. A missing class or method becomes an IllegalStateException, which
            // server() records as a FAIL line instead of ending the run.
            reflect("dev.hollowdweller.entity.CorpseEntity", "spawn",
                    new Class[]{ServerLevel.class, ServerPlayer.class, int.class, Vec3.class, float.class},
                    p.level(), p, 0, p.position(), p.getYRot());
        }, "60_hollow_devoured");

        // a beam above the player and a noose seat hung from it, with the player riding it
        hollowDeath("hanged", 7, s -> {
            ServerPlayer p = player(s);
            ServerLevel level = p.level();
            // A three-plank beam four blocks above the player's feet, running along X from x-1 to
            // x+1.
            BlockPos beam = BlockPos.containing(p.getX(), p.getY() + 4, p.getZ());
            for (int dx = -1; dx <= 1; dx++) level.setBlock(beam.offset(dx, 0, 0), Blocks.DARK_OAK_PLANKS.defaultBlockState(), Block.UPDATE_CLIENTS);
            Class<?> kinds = load("dev.hollowdweller.entity.VictimSeatEntity$Kind");
            // The enum constant at index 1 is used; the code names it noose.
            Object noose = kinds.getEnumConstants()[1];
            // hang is called with the beam block's centre, that kind, 0 and the player's current
            // Y; the result is cast to Entity on the next two lines, so it must be one.
            Object seat = reflect("dev.hollowdweller.entity.VictimSeatEntity", "hang",
                    new Class[]{ServerLevel.class, Vec3.class, kinds, float.class, double.class},
                    level, new Vec3(beam.getX() + 0.5, beam.getY(), beam.getZ() + 0.5), noose, 0f, p.getY());
            level.addFreshEntity((Entity) seat);
            // The player rides the seat as a passenger; the step below then kills the player while
            // riding.
            p.startRiding((Entity) seat, true, false);
        }, null);

        // Thirty ticks in, the player is hurt with the mod's hanged damage type; the first-person
        // shot follows 20 ticks later, before the death-screen step takes over.
        step("noose tightens", 200, mc -> {
            if (stepTicks == 30) server(mc, s -> player(s).hurt(new DamageSource(
                    damageType(s, "hollowdweller", "hanged")), Float.MAX_VALUE));
            if (stepTicks == 50) shot(mc, "61_hollow_hanged_first_person");
            return stepTicks >= 60;
        });
        // hollowDeath got no shot name for the hanging, so the respawn and look steps are queued
        // here, after the noose step.
        lookAfterRespawn("62_hollow_hanged");

        // Slot 12, at x+42.5.
        hollowDeath("armless", 12, s -> {
            ServerPlayer p = player(s);
            // If the effect is not registered, nothing is added and the death happens with both
            // arms.
            BuiltInRegistries.MOB_EFFECT.get(Identifier.fromNamespaceAndPath("hollowdweller", "right_arm_lost"))
                    .ifPresent(effect -> p.addEffect(new MobEffectInstance(effect, MobEffectInstance.INFINITE_DURATION, 0, false, false, true)));
        }, null);
        // Twenty ticks in, a zombie holding an iron sword, never added to the world, lands a mob
        // attack of Float.MAX_VALUE.
        step("killed after losing an arm", 60, mc -> {
            if (stepTicks == 20) server(mc, s -> {
                ServerPlayer p = player(s);
                Zombie zombie = EntityTypes.ZOMBIE.create(p.level(), EntitySpawnReason.COMMAND);
                zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                zombie.snapTo(p.getX(), p.getY(), p.getZ() - 1.5, 0, 0);
                p.hurt(p.damageSources().mobAttack(zombie), Float.MAX_VALUE);
            });
            return stepTicks >= 40;
        });
        lookAfterRespawn("63_hollow_armless");
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * Armored bodies, a body dropped into a water pool, and the oldest bodies decaying
     * once the body cap is exceeded.
     */
    private void armorWaterDecay() {
        step("armored deaths and a pool", 60, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                server(mc, s -> {
                    ServerLevel level = player(s).level();
                    // Pool at offsets x 40..46, z 3..9, y -4..0. The outer ring and the bottom
                    // layer are sandstone, the rest is water: 5 by 5 (x 41..45, z 4..8) and 4 deep
                    // (y -3..0), with its surface level with the floor.
                    for (int dx = 40; dx <= 46; dx++) for (int dz = 3; dz <= 9; dz++) {
                        for (int dy = -4; dy <= 0; dy++)
                            level.setBlock(stage.offset(dx, dy, dz), dy == -4 || dx == 40 || dx == 46 || dz == 3 || dz == 9
                                            ? Blocks.SANDSTONE.defaultBlockState() : Blocks.WATER.defaultBlockState(),
                                    Block.UPDATE_CLIENTS);
                    }
                });
            }
            // Both armored bodies are made at tick 20, after the pool queued at tick 1 is in
            // place; returning false here and true on tick 21 ends the step one tick later.
            if (stepTicks == 20) {
                ItemStack chest = new ItemStack(Items.DIAMOND_CHESTPLATE);
                // The chestplate is 80% worn: its damage value is 0.8 times its maximum, truncated
                // to int.
                chest.setDamageValue((int) (chest.getMaxDamage() * 0.8));
                ItemStack legs = new ItemStack(Items.LEATHER_LEGGINGS);
                legs.set(DataComponents.DYED_COLOR, new DyedItemColor(0x9C2A2A));
                ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
                sword.enchant(enchantment(Enchantments.SHARPNESS), 5);
                sword.enchant(enchantment(Enchantments.FIRE_ASPECT), 2);
                // Slot 0, at x+0.5. armored takes armor as boots, legs, chest, helmet, the same
                // order as the netherite array below.
                armored(mc, "80_armor_sharpness_fire_aspect", 0, slash().withWeapon(sword),
                        new ItemStack(Items.GOLDEN_BOOTS), legs, chest, new ItemStack(Items.IRON_HELMET));
                ItemStack[] netherite = {
                        new ItemStack(Items.NETHERITE_BOOTS), new ItemStack(Items.NETHERITE_LEGGINGS),
                        new ItemStack(Items.NETHERITE_CHESTPLATE), new ItemStack(Items.NETHERITE_HELMET)};
                // Protection IV on every netherite piece.
                for (ItemStack piece : netherite) piece.enchant(enchantment(Enchantments.PROTECTION), 4);
                // Slot 2, at x+7.5.
                armored(mc, "81_armor_netherite_axe", 2, cut(DeathCause.Wound.CHOP), netherite);
                return false;
            }
            return stepTicks > 20;
        });
        step("let them fall", 140, mc -> stepTicks >= 110);
        // Close-ups of the two armored bodies at gallery indices 0 and 1.
        for (int i = 0; i < 2; i++) { int n = i; step("armor close-up " + n, 40, mc -> closeUp(mc, gallery.get(n))); }

        // a body dropped into the pool, shot by its age: splash, bubbles, floating, sunk
        step("into the water", 420, mc -> {
            // The drop point is the pool's centre column (x+43.5, z+6.5), six blocks above the
            // floor.
            Vec3 pool = new Vec3(stage.getX() + 43.5, stage.getY() + 6, stage.getZ() + 6.5);
            if (stepTicks == 1) look(mc, new Vec3(pool.x + 3.5, stage.getY() + 3.2, pool.z - 4.5),
                    new Vec3(pool.x, stage.getY() + 0.6, pool.z));
            if (stepTicks == 10) {
                DeathCause cause = new DeathCause(DeathCause.Kind.FALL, DeathCause.Wound.NONE,
                        DeathCause.Motion.KEEP, null, null, 0, 0, 1, 0, false);
                // Dropped with yaw 90 and a starting velocity of (0.02, -0.35, 0); it comes after
                // the two armored bodies, so it is gallery index 2, which the lines below read.
                Ragdoll body = Ragdoll.create(mc.player, pool, 90, false, new Vec3(0.02, -0.35, 0), 0, cause);
                RagdollManager.addLooseBody(body);
                gallery.add(new Exhibit("water", body));
            }
            // Before tick 10 the body does not exist, so each shot is gated on body != null; the
            // shots are timed by the body's own age, not by stepTicks.
            Ragdoll body = gallery.size() > 2 ? gallery.get(2).body : null;
            if (body != null && body.age == 14) shot(mc, "82_water_splash");
            if (body != null && body.age == 45) shot(mc, "83_water_bubbles");
            if (body != null && body.age == 110) shot(mc, "83b_water_floating");
            // At age 330 the camera drops to 1.2 below the floor, inside the pool, for the sunk
            // shot fifteen ages later.
            if (body != null && body.age == 330) look(mc, new Vec3(pool.x + 1.8, stage.getY() - 1.2, pool.z - 2.0),
                    body.center(1));
            if (body != null && body.age == 345) {
                shot(mc, "84_water_sunk");
                note("water: " + body.effects.debug() + " y=" + body.center(1).y
                        + " underwater=" + body.underwaterTicks);
                return true;
            }
            return false;
        });

        // four more bodies push the count over the cap, so the oldest start to decay
        step("four more deaths", 40, mc -> {
            if (stepTicks == 1) {
                // Four slashes at slots 6, 8, 10 and 12 (x+21.5 to x+42.5) bring the gallery to
                // seven bodies, all owned by the local player, against this act's cap of three per
                // player.
                for (int j = 0; j < 4; j++) exhibit(mc, "decay_" + j, 6 + j * 2, cut(DeathCause.Wound.SLASH), 0);
                // The camera aims at the oldest exhibit, gallery index 0, the first armored body.
                look(mc, new Vec3(stage.getX() + 1.5, stage.getY() + 2.6, stage.getZ() - 1.3), gallery.get(0).body.center(1));
            }
            // Ends on the second tick, so the decay step starts at once.
            return stepTicks >= 2;
        });
        step("the oldest rot away", 260, mc -> {
            // The oldest body is followed through its decay counter; a value of 0 or more marks a
            // body that has started to decay, which is also what the first-tick note counts.
            Ragdoll oldest = gallery.get(0).body;
            if (stepTicks == 1)
                note("decay started on the oldest: " + (oldest.decay >= 0) + ", bodies decaying: "
                        + RagdollManager.bodies().stream().filter(b -> b.decay >= 0).count());
            // Camera and shots are keyed to decay values 15, 35, 85 and 135, so the images show
            // fixed stages no matter when decay began.
            if (oldest.decay == 15) lookAt(mc, oldest, 2.2);
            if (oldest.decay == 35) shot(mc, "85_decay_rotting");
            if (oldest.decay == 85) shot(mc, "86_decay_bones_and_armor");
            if (oldest.decay == 135) shot(mc, "87_decay_crumbling");
            // After 200 ticks the remaining bodies are counted, inside the 260 timeout.
            if (stepTicks > 200) {
                note("bodies left: " + RagdollManager.bodies().size() + " (expected 3 + the 4 just made minus the 4 rotted)");
                return true;
            }
            return false;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * The same death from the same spec, played twice: the second run compares its body
     * parts and effects at fixed ages against the first.
     */
    private void sameDeathTwice() {
        // Body ages at which both runs are sampled: run 1 records, run 2 compares.
        int[] checkpoints = {5, 20, 60, 150, 240};
        // recorded[c][p] holds the x, y, z of body part p at checkpoint c from the first run.
        double[][][] recorded = new double[checkpoints.length][Ragdoll.COUNT][];
        String[] effectsA = new String[checkpoints.length];
        // A one-slot array, so both step closures can replace the body; a local variable could not
        // be reassigned inside a lambda.
        Ragdoll[] current = new Ragdoll[1];
        for (int run = 0; run < 2; run++) {
            int r = run;
            // The two steps differ only in r. Run 2 first removes run 1's body so only one copy is
            // simulated, then builds a fresh body from the same spec and seed.
            step("the death, run " + (run + 1), 320, mc -> {
                if (stepTicks == 1) {
                    hideHud(mc, true);
                    if (current[0] != null) RagdollManager.removeBody(current[0]);
                    current[0] = Ragdoll.fromSpec(mc.player, syncSpec());
                    RagdollManager.addLooseBody(current[0]);
                }
                Ragdoll body = current[0];
                for (int c = 0; c < checkpoints.length; c++) {
                    // Checkpoints match the body's age, not stepTicks, so both runs are sampled at
                    // the same simulated moment.
                    if (body.age != checkpoints[c]) continue;
                    if (r == 0) {
                        for (int p = 0; p < Ragdoll.COUNT; p++) {
                            var v = body.particle(p);
                            recorded[c][p] = new double[]{v.x, v.y, v.z};
                        }
                        effectsA[c] = body.effects.debug();
                    } else {
                        int exact = 0;
                        double worst = 0;
                        for (int p = 0; p < Ragdoll.COUNT; p++) {
                            var v = body.particle(p);
                            double[] a = recorded[c][p];
                            // A part counts as exact only when all three coordinates are == to the
                            // recorded ones, that is bit-identical doubles; worst keeps the
                            // largest Euclidean distance. A fully matching run logs COUNT/COUNT
                            // and 0.0.
                            if (a[0] == v.x && a[1] == v.y && a[2] == v.z) exact++;
                            worst = Math.max(worst, v.distance(a[0], a[1], a[2]));
                        }
                        note(String.format("tick %d: %d/%d body parts at bit-identical positions, largest difference %s; "
                                        + "wounds/blood/pool identical: %b",
                                checkpoints[c], exact, Ragdoll.COUNT, worst, effectsA[c].equals(body.effects.debug())));
                    }
                }
                if (r == 1 && body.age == 200)
                    look(mc, new Vec3(stage.getX() + 4.5, stage.getY() + 3.2, stage.getZ() + 1.5), body.center(1));
                if (r == 1 && body.age == 220) shot(mc, "90_same_death_again");
                // Age 245 comes after the last checkpoint at 240, so every checkpoint is passed
                // before the step ends; the 320 timeout leaves slack.
                return body.age >= 245;
            });
        }
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /** The fixed death both runs of {@link #sameDeathTwice()} replay, seed included. */
    private DeathSpec syncSpec() {
        // Every input is fixed so both calls give equal specs: a Sharpness III iron sword, a spot
        // at x+4.5, z+4.5, and a hit from two blocks to -Z.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.enchant(enchantment(Enchantments.SHARPNESS), 3);
        Vec3 base = new Vec3(stage.getX() + 4.5, stage.getY() + 1, stage.getZ() + 4.5);
        // (0.3, 0, 0.95) normalized is about (0.301, 0, 0.954): a hit mostly toward +Z, turned
        // slightly to +X.
        DeathCause cause = new DeathCause(DeathCause.Kind.MELEE, DeathCause.Wound.SLASH, DeathCause.Motion.TOPPLE,
                base.add(0, 1, -2), new Vec3(0.3, 0, 0.95).normalize(), 0.11, 0.02, 0.55, 50, false).withWeapon(sword);
        // Seed 123456789 and yaw 17, with an iron chestplate at index 2 of the four armor slots
        // (boots, legs, chest, helmet, as in the other acts).
        return new DeathSpec(123456789L, cause, base, 17f, false, new Vec3(0.05, 0, 0.12), 2,
                new ItemStack[]{ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(Items.IRON_CHESTPLATE), ItemStack.EMPTY},
                null, new boolean[4], false);
    }

    /**
     * Lightning, cactus, poison and wither veins, a sonic boom, a body buried in sand, a
     * point-blank shot and evoker fangs; then snow and flies on an old body, bodies piling
     * up, a blast throwing the pile, a struck body and a totem save.
     */
    private void newDeaths() {
        step("new deaths", 80, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                server(mc, s -> {
                    ServerLevel level = player(s).level();
                    // a single 2-block sand column at x + 32
                    for (int dy = 1; dy <= 2; dy++)
                        level.setBlock(stage.offset(32, dy, 0), Blocks.SAND.defaultBlockState(), Block.UPDATE_CLIENTS);
                });
            }
            // Before tick 20 the step only waits, and after tick 20 it ends; tick 20 itself makes
            // the bodies and returns false, so the step finishes on tick 21.
            if (stepTicks != 20) return stepTicks > 20;
            gallery.clear();
            // Five bodies at even slots 0 to 8 (x+0.5 to x+28.5), then the buried body, then slots
            // 11 and 13. Gallery indices 0 to 7 follow this order, and the eight close-ups below
            // use them.
            exhibit(mc, "91_lightning", 0, new DeathCause(DeathCause.Kind.LIGHTNING, DeathCause.Wound.LICHTENBERG,
                    DeathCause.Motion.TOPPLE, null, null, 0.08, 0.12, 0.6, 20, false), 0);
            exhibit(mc, "92_cactus", 2, new DeathCause(DeathCause.Kind.CACTUS, DeathCause.Wound.PRICKS,
                    DeathCause.Motion.SLUMP, null, null, 0, 0, 0.8, 20, false), 0);
            exhibit(mc, "93_poison_veins", 4, new DeathCause(DeathCause.Kind.MAGIC, DeathCause.Wound.VEINS,
                    DeathCause.Motion.SLUMP, null, null, 0, 0, 0.7, 40, false), 0);
            exhibit(mc, "94_wither_veins", 6, new DeathCause(DeathCause.Kind.WITHER, DeathCause.Wound.VEINS,
                    DeathCause.Motion.SLUMP, null, null, 0.05, 0, 0.7, 40, false), 0);
            exhibit(mc, "95_warden_sonic_boom", 8, new DeathCause(DeathCause.Kind.SONIC, DeathCause.Wound.EARS,
                    DeathCause.Motion.LAUNCH, null, null, 0.7, 0.45, 0.5, 20, false), 0);
            // inside the sand column
            Ragdoll buried = Ragdoll.create(mc.player,
                    new Vec3(stage.getX() + 32.5, stage.getY() + 1, stage.getZ() + 0.5), 180, false, Vec3.ZERO, 0,
                    new DeathCause(DeathCause.Kind.SUFFOCATED, DeathCause.Wound.SMOTHERED, DeathCause.Motion.KEEP,
                            null, null, 0, 0, 1, 0, false));
            // The buried body was built straight at the lower block of the sand column, with no
            // velocity and yaw 180, rather than through exhibit's hit from the camera side.
            RagdollManager.addLooseBody(buried);
            gallery.add(new Exhibit("96_buried_in_sand", buried));
            // The twelve-argument form adds gore 1.6 and seared false; this body gets three
            // arrows.
            exhibit(mc, "97_point_blank", 11, new DeathCause(DeathCause.Kind.PROJECTILE, DeathCause.Wound.PUNCTURE,
                    DeathCause.Motion.TOPPLE, null, null, 0.35, 0.08, 0.5, 30, false, 1.6, false), 3);
            exhibit(mc, "98_evoker_fangs", 13, new DeathCause(DeathCause.Kind.MELEE, DeathCause.Wound.CLAW,
                    DeathCause.Motion.LAUNCH, null, null, 0.05, 0.3, 0.6, 20, false, 1.3, false), 0);
            return false;
        });
        step("let them fall", 200, mc -> stepTicks >= 160);
        for (int i = 0; i < 8; i++) {
            int n = i;
            step("new close-up " + n, 40, mc -> closeUp(mc, gallery.get(n)));
        }
        // the cactus body made old and snowed on
        step("snow and flies", 60, mc -> {
            if (stepTicks == 1) {
                // Index 1 is the cactus body; setting snow to 0.85 and age to 1400 gives it an
                // old, snowed-on look without waiting.
                Ragdoll snowy = gallery.get(1).body;
                snowy.effects.snow = 0.85F;
                snowy.age = 1400;
                lookAt(mc, snowy, 1.8);
            }
            if (stepTicks < 25) return false;
            shot(mc, "99_snow_and_flies");
            return true;
        });
        step("bodies pile up", 160, mc -> {
            if (stepTicks == 1) {
                for (int j = 0; j < 3; j++) {
                    // Three bodies at x+40.5, z+4.5, dropped from heights y+1, y+2.3 and y+3.6
                    // with yaw 0, 70 and 140; the boolean argument is true for the upper two. They
                    // become gallery entries 8 to 10.
                    Vec3 base = new Vec3(stage.getX() + 40.5, stage.getY() + 1 + j * 1.3, stage.getZ() + 4.5);
                    Ragdoll body = Ragdoll.create(mc.player, base, j * 70, j > 0, Vec3.ZERO, 0, slash());
                    RagdollManager.addLooseBody(body);
                    gallery.add(new Exhibit("pile_" + j, body));
                }
            }
            // The last gallery entry is pile_2, the body dropped from highest.
            if (stepTicks == 120) lookAt(mc, gallery.get(gallery.size() - 1).body, 2.4);
            if (stepTicks < 140) return false;
            shot(mc, "100_bodies_pile_up");
            return true;
        });
        step("explosion throws them", 120, mc -> {
            // Read every tick from the gallery's end, which is still pile_2.
            Ragdoll target = gallery.get(gallery.size() - 1).body;
            if (stepTicks == 1) {
                Vec3 c = target.center(1);
                look(mc, c.add(-6, 3, -6), c);
                note("pile before blast: y=" + c.y);
            }
            if (stepTicks == 20) {
                Vec3 c = target.center(1);
                // c is captured on the client at tick 20 and used later on the server. The blast
                // centre is 1.2 to +X, 0.5 down and 1.0 to +Z of the body, power 2.5;
                // ExplosionInteraction.NONE leaves blocks alone.
                server(mc, s -> player(s).level()
                        .explode(null, c.x + 1.2, c.y - 0.5, c.z + 1.0, 2.5F, Level.ExplosionInteraction.NONE));
            }
            // Six ticks after the blast is queued.
            if (stepTicks == 26) shot(mc, "101_blast_throws_bodies");
            if (stepTicks < 100) return false;
            note("pile after blast: moved to " + target.center(1));
            return true;
        });
        step("struck", 60, mc -> {
            // Gallery index 0 is the lightning body.
            Ragdoll target = gallery.get(0).body;
            if (stepTicks == 1) {
                Vec3 before = target.center(1);
                Vector3d p = target.torsoCenter();
                // The nudge is addressed by owner UUID and body seed, applied at the torso centre
                // with velocity (0.3, 0.1, 0) toward +X.
                RagdollManager.applyNudge(target.owner.getUUID(), target.seed, new Vec3(p.x, p.y, p.z),
                        new Vec3(0.3, 0.1, 0));
                note("struck body at " + before);
            }
            if (stepTicks < 40) return false;
            note("struck body now at " + target.center(1));
            return true;
        });
        step("saved by a totem", 60, mc -> {
            if (stepTicks == 1) {
                // The HUD is shown again for the near-death scene.
                hideHud(mc, false);
                DeathCamera.nearDeath();
            }
            if (stepTicks == 18) shot(mc, "102_totem_near_death");
            if (stepTicks == 55) {
                shot(mc, "103_totem_coming_back");
                return true;
            }
            return false;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * A gallery of eighteen more causes of death, a zombie bite turning green, a frozen
     * statue thawing, the config screen, gore turned off, and a real beheading.
     */
    private void version12() {
        // Eighteen names, paired by index with the eighteen causes below. Later steps reach bodies
        // by these indices: 5 for the zombie bite, 9 for the powder snow statue, and 11, whose
        // anvil cause is reused for 121b.
        String[] names = {"110_axe_beheading", "111_sword_crit_arm", "112_wolf_bites", "113_cave_spider",
                "114_bees", "115_zombie_bite", "116_dragon", "117_wither_skeleton", "118_fireball",
                "119_powder_snow_statue", "120_magma", "121_anvil", "122_huge_fall", "123_pufferfish",
                "124_channeling_trident", "125_firework", "126_tnt_at_feet", "127_starved"};
        DeathCause[] causes = {
                cut(DeathCause.Wound.BEHEAD),
                cut(DeathCause.Wound.SEVER),
                cause(DeathCause.Kind.MELEE, DeathCause.Wound.BITES, DeathCause.Motion.TOPPLE, 0.12, 0.03, false),
                cause(DeathCause.Kind.MELEE, DeathCause.Wound.FANGS, DeathCause.Motion.TOPPLE, 0.12, 0.03, false),
                cause(DeathCause.Kind.MELEE, DeathCause.Wound.STINGS, DeathCause.Motion.TOPPLE, 0.10, 0.02, false),
                cause(DeathCause.Kind.MELEE, DeathCause.Wound.ZOMBIE_BITE, DeathCause.Motion.TOPPLE, 0.14, 0.04, false),
                cause(DeathCause.Kind.HEAVY, DeathCause.Wound.DRAGON_BURN, DeathCause.Motion.LAUNCH, 0.12, 0.30, false),
                cut(DeathCause.Wound.WITHER_CUT),
                cause(DeathCause.Kind.PROJECTILE, DeathCause.Wound.SCORCH, DeathCause.Motion.TOPPLE, 0.14, 0.04, true),
                cause(DeathCause.Kind.FREEZE, DeathCause.Wound.ICED, DeathCause.Motion.KEEP, 0, 0, false),
                cause(DeathCause.Kind.FIRE, DeathCause.Wound.SOLES, DeathCause.Motion.SLUMP, 0, 0, false),
                cause(DeathCause.Kind.CRUSH, DeathCause.Wound.CRUSHED, DeathCause.Motion.SLUMP, 0, -0.20, false),
                cause(DeathCause.Kind.FALL, DeathCause.Wound.SHATTERED, DeathCause.Motion.KEEP, 0, 0, false),
                cause(DeathCause.Kind.MELEE, DeathCause.Wound.PUFFED, DeathCause.Motion.SLUMP, 0.03, 0, false),
                cause(DeathCause.Kind.LIGHTNING, DeathCause.Wound.CHANNELED, DeathCause.Motion.TOPPLE, 0.08, 0.12, false),
                cause(DeathCause.Kind.EXPLOSION, DeathCause.Wound.FIREWORK, DeathCause.Motion.LAUNCH, 0.16, 0.22, false),
                new DeathCause(DeathCause.Kind.EXPLOSION, DeathCause.Wound.BLAST, DeathCause.Motion.LAUNCH,
                        null, null, 0.22, 0.95, 0.4, 30, false, 1.4, false),
                cause(DeathCause.Kind.GENERIC, DeathCause.Wound.STARVED, DeathCause.Motion.SLUMP, 0, 0, false)};
        step("new death gallery", 40, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                gallery.clear();
                // Exhibit j goes to x + 0.5 + 3.5j, so the eighteen bodies span x+0.5 to x+60;
                // 121b at slot 18 lands at x+63.5, still on the paving that ends at x+66.
                for (int j = 0; j < names.length; j++) exhibit(mc, names[j], j, causes[j], 0);
                // a second anvil death at the end of the row
                exhibit(mc, "121b_anvil", 18, causes[11], 0);
                for (var e : gallery) note(e.name + ": crushed=" + e.body.crushed + " frozen=" + e.body.frozen
                        + " pieces=" + e.body.pieces.size() + " broken=" + Arrays.toString(e.body.broken)
                        + " trident=" + (e.body.trident != null));
            }
            return stepTicks >= 20;
        });
        step("let them fall", 220, mc -> stepTicks >= 200);
        // i runs up to names.length inclusive: eighteen named bodies plus 121b make nineteen
        // entries, indices 0 to 18.
        for (int i = 0; i <= names.length; i++) {
            int n = i;
            step("v12 close-up " + n, 40, mc -> closeUp(mc, gallery.get(n)));
        }
        // the zombie bite body aged on the spot
        step("the zombie bite turns green", 40, mc -> {
            if (stepTicks == 1) {
                // Age 2400 makes the zombie-bite body old at once, so its later look appears in
                // the next shot.
                gallery.get(5).body.age = 2400;
                lookAt(mc, gallery.get(5).body, 2.0);
            }
            if (stepTicks < 15) return false;
            shot(mc, "115b_zombie_bite_later");
            return true;
        });
        // lava placed next to the frozen statue thaws it
        step("thaw the statue", 200, mc -> {
            Ragdoll statue = gallery.get(9).body;
            if (stepTicks == 1) {
                Vector3d c = statue.torsoCenter();
                // Lava goes 1.5 to +X of the statue's torso centre and 0.9 below it. The flag 3
                // means neighbour plus client updates, not the UPDATE_CLIENTS used elsewhere. The
                // centre c was captured on the client.
                server(mc, s -> player(s).level().setBlock(BlockPos.containing(c.x + 1.5, c.y - 0.9, c.z),
                        Blocks.LAVA.defaultBlockState(), 3));
                lookAt(mc, statue, 2.4);
            }
            if (stepTicks == 40) {
                shot(mc, "119b_statue_thawing");
                note("statue thawing: frozen=" + statue.frozen + " thawTicks=" + statue.thawTicks);
            }
            if (stepTicks < 180) return false;
            shot(mc, "119c_statue_thawed");
            note("statue after: frozen=" + statue.frozen);
            return true;
        });
        step("config screen", 40, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, false);
                // The config screen is opened with null; the first shot is taken 14 ticks later.
                mc.gui.setScreen(new ConfigScreen(null));
            }
            if (stepTicks == 15) shot(mc, "130_config_screen");
            // scroll the page down before the second shot
            if (stepTicks == 20) ((ConfigScreen) mc.gui.screen()).mouseScrolled(
                    mc.gui.screen().width / 2.0, mc.gui.screen().height / 2.0, 0, -10);
            if (stepTicks == 30) {
                shot(mc, "131_config_screen_scrolled");
                mc.gui.setScreen(null);
                return true;
            }
            return false;
        });
        // gore NONE: a beheading and a blast, then gore is set back to NORMAL
        step("gore off: ragdoll only", 220, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                // Gore is set to NONE before the two bodies are made and back to NORMAL at the end
                // of this step.
                ClientConfig.GORE.set(ClientConfig.Gore.NONE);
                // Both bodies stand at z+9.5, x+8.5 and x+11, away from the z+0.5 row; both hits
                // come from two blocks to -Z, heading +Z.
                Vec3 at = new Vec3(stage.getX() + 8.5, stage.getY() + 1, stage.getZ() + 9.5);
                DeathCause axe = new DeathCause(DeathCause.Kind.MELEE, DeathCause.Wound.BEHEAD, DeathCause.Motion.TOPPLE,
                        at.add(0, 1, -2), new Vec3(0, 0, 1), 0.11, 0.02, 0.55, 50, false);
                DeathCause bang = new DeathCause(DeathCause.Kind.EXPLOSION, DeathCause.Wound.BLAST, DeathCause.Motion.LAUNCH,
                        at.add(2, 1, -2), new Vec3(0, 0, 1), 0.50, 0.30, 0.5, 20, false);
                Ragdoll a = Ragdoll.create(mc.player, at, 180, false, Vec3.ZERO, 0, axe);
                Ragdoll b = Ragdoll.create(mc.player, at.add(2.5, 0, 0), 180, false, Vec3.ZERO, 0, bang);
                RagdollManager.addLooseBody(a);
                RagdollManager.addLooseBody(b);
                gallery.add(new Exhibit("132_gore_none_axe", a));
                gallery.add(new Exhibit("133_gore_none_blast", b));
            }
            if (stepTicks == 180) {
                // They are the last two gallery entries, axe then blast; the camera goes to their
                // midpoint, offset 2.2 to +X, 2.6 up and 2.6 to -Z.
                var a = gallery.get(gallery.size() - 2).body;
                var b = gallery.get(gallery.size() - 1).body;
                Vec3 mid = a.center(1).add(b.center(1)).scale(0.5);
                look(mc, mid.add(2.2, 2.6, -2.6), mid.add(0, -0.4, 0));
            }
            if (stepTicks < 200) return false;
            shot(mc, "132_gore_none");
            note("gore none: headless=" + gallery.get(gallery.size() - 2).body.headless
                    + " pieces=" + gallery.get(gallery.size() - 1).body.pieces.size());
            ClientConfig.GORE.set(ClientConfig.Gore.NORMAL);
            return true;
        });

        // a real beheading in first person: a vindicator with a sharpened iron axe
        step("face an axeman", 60, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, false);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    ServerLevel level = p.level();
                    // Survival and Normal difficulty replace the creative, peaceful start. The
                    // player stands at z+12.5 facing -Z, the axeman at z+10.8 facing +Z, 1.7
                    // blocks apart; without AI the vindicator stays where it is put.
                    p.setGameMode(GameType.SURVIVAL);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    teleport(p, level, stage.getX() + 30.5, stage.getY() + 1, stage.getZ() + 12.5, 180, 0);
                    Vindicator axeman = EntityTypes.VINDICATOR.create(level, EntitySpawnReason.COMMAND);
                    axeman.setNoAi(true);
                    ItemStack axe = new ItemStack(Items.IRON_AXE);
                    axe.enchant(enchantment(Enchantments.SHARPNESS), 5);
                    axeman.setItemSlot(EquipmentSlot.MAINHAND, axe);
                    axeman.snapTo(stage.getX() + 30.5, stage.getY() + 1, stage.getZ() + 10.8, 0, 0);
                    level.addFreshEntity(axeman);
                });
                // First person, so the shots show the death from the player's eyes.
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }
            return stepTicks >= 40;
        });
        step("beheaded", 600, mc -> {
            if (stepTicks == 1) {
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    // The first vindicator within 5 blocks of the player is the attacker; 1000
                    // damage.
                    Vindicator axeman = p.level().getEntitiesOfClass(Vindicator.class,
                            p.getBoundingBox().inflate(5)).get(0);
                    p.hurt(p.damageSources().mobAttack(axeman), 1000);
                });
                // diedAt marks the tick of the hit; screenAt is cleared so the death-screen delay
                // is measured for this death only.
                diedAt = ticks;
                screenAt = 0;
            }
            // Shots at 6, 20 and 45 ticks: 0.3, 1 and 2.25 seconds at 20 ticks a second.
            if (stepTicks == 6) shot(mc, "134_beheaded_0.3s");
            if (stepTicks == 20) shot(mc, "135_beheaded_1s");
            if (stepTicks == 45) {
                shot(mc, "136_beheaded_2s");
                Ragdoll body = DeathCamera.localBody();
                note("real death: " + (body == null ? "no body"
                        : body.cause.kind() + " / " + body.cause.wound() + " headPiece=" + (body.headPiece() != null)));
            }
            // Only the first tick the death screen shows is logged, as seconds since diedAt: a
            // screen 30 ticks after the hit logs 1.5 s.
            if (mc.gui.screen() instanceof DeathScreen && screenAt == 0) {
                screenAt = ticks;
                note(String.format("beheading: death screen after %.1f s", (ticks - diedAt) / 20.0));
            }
            // log which of the mod's advancements the player has, then respawn
            if (screenAt > 0 && ticks - screenAt == 40) {
                // Forty ticks after the screen, three mirero advancements are looked up on the
                // server and logged as done, not done or missing, and the respawn is triggered.
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    for (String id : new String[]{"root", "heads_will_roll", "ten_ways"}) {
                        AdvancementHolder adv = s.getAdvancements().get(Identifier.fromNamespaceAndPath("mirero", id));
                        note("advancement " + id + ": " + (adv == null ? "missing"
                                : p.getAdvancements().getOrStartProgress(adv).isDone()));
                    }
                });
                respawn(mc);
                return true;
            }
            return false;
        });
        step("respawned", 100, mc -> {
            // Waits until the respawned player is alive, closes any screen, then waits out 40
            // ticks.
            if (mc.player == null || mc.player.isDeadOrDying()) return false;
            if (mc.gui.screen() != null) mc.gui.setScreen(null);
            return stepTicks >= 40;
        });
        step("look at the head", 60, mc -> {
            // lastBody is read every tick; it gives the local player's body from the death above.
            Ragdoll mine = lastBody();
            if (stepTicks == 1)
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.CREATIVE);
                    p.getAbilities().flying = true;
                    p.onUpdateAbilities();
                });
            // Creative flight is queued at tick 1, the camera and HUD change at tick 5, and the
            // shot comes at 25.
            if (stepTicks == 5 && mine != null) {
                lookAt(mc, mine, 2.6);
                hideHud(mc, true);
            }
            if (stepTicks < 25) return false;
            shot(mc, "137_beheaded_body_and_head");
            return true;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * A death on the hillside with items: no chat output, the chat history kept, one
     * body linked to the corpse mod's corpse, opening that corpse through the body, the
     * corpse turning to a skeleton and going away, and the mod's advancements hidden.
     */
    private void version13() {
        // Survival and Normal difficulty, a cleared inventory holding a sword, 5 golden apples, 32
        // oak logs and an iron chestplate, then the hilltop spot x+50.5, y+13, z+17.5, facing +X
        // (yaw -90) and 35 degrees down.
        step("climb the hill with items", 60, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, false);
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.SURVIVAL);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    p.getInventory().clearContent();
                    p.getInventory().add(new ItemStack(Items.DIAMOND_SWORD));
                    p.getInventory().add(new ItemStack(Items.GOLDEN_APPLE, 5));
                    p.getInventory().add(new ItemStack(Items.OAK_LOG, 32));
                    p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
                    teleport(p, p.level(), stage.getX() + 50.5, stage.getY() + 13,
                            stage.getZ() + 17.5, -90, 35);
                });
            }
            return stepTicks >= 40;
        });
        step("die on the hillside", 600, mc -> {
            if (stepTicks == 1) {
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    // A push of 0.5 toward -X and 0.2 up; needsSync makes the server send the new
                    // velocity to the client. The 1000 fall damage follows.
                    p.setDeltaMovement(-0.5, 0.2, 0);
                    p.needsSync = true;
                    p.hurt(p.damageSources().fall(), 1000);
                });
                diedAt = ticks;
                screenAt = 0;
            }
            // Shots 12 and 40 ticks after the death is queued.
            if (stepTicks == 12) shot(mc, "160_dying_no_chat_0.5s");
            if (stepTicks == 40) shot(mc, "161_dying_no_chat_2s");
            if (mc.gui.screen() instanceof DeathScreen && screenAt == 0)
                screenAt = ticks;
            if (screenAt > 0 && ticks - screenAt == 40) {
                shot(mc, "162_death_screen");
                respawn(mc);
                return true;
            }
            return false;
        });
        // Closes the death screen at 30. At 40 it takes the HUD shot and opens an empty chat
        // screen, which is shot 10 ticks later.
        step("respawned: chat quiet, history kept", 120, mc -> {
            if (mc.player == null || mc.player.isDeadOrDying()) return false;
            if (stepTicks == 30 && mc.gui.screen() != null) mc.gui.setScreen(null);
            if (stepTicks == 40) shot(mc, "163_hud_after_respawn");
            if (stepTicks == 40) mc.gui.setScreen(new ChatScreen("", false));
            if (stepTicks == 50) {
                shot(mc, "164_chat_history");
                mc.gui.setScreen(null);
                return true;
            }
            return false;
        });
        step("one body, holding the corpse", 80, mc -> {
            Ragdoll mine = lastBody();
            if (stepTicks == 1)
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.CREATIVE);
                    p.getAbilities().flying = true;
                    p.onUpdateAbilities();
                });
            if (stepTicks == 5 && mine != null) lookAt(mc, mine, 2.4);
            if (stepTicks < 40) return false;
            shot(mc, "165_one_body");
            // Corpse entities are found on the client within 40 blocks by the corpse namespace of
            // their type's registry key.
            List<Entity> corpses = mc.level.getEntities((Entity) null, mc.player.getBoundingBox().inflate(40),
                    e -> "corpse".equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getNamespace()));
            note("corpse mod entities: " + corpses.size()
                    + (mine == null ? ", no body!" : ", body at " + mine.center(1)
                    + " linked=" + (mine.linkedCorpse != null)
                    + " usable=" + (mine.linkedCorpse != null && mine.linkedCorpse.usable())));
            for (Entity c : corpses)
                note("  corpse at " + c.position() + " hidden=" + RagdollManager.isHidden(c)
                        + (mine == null ? "" : String.format(" distance to body %.2f", c.position().distanceTo(mine.center(1)))));
            return true;
        });
        // use the body: first with whatever the crosshair hits, then with the hit result
        // forced to a miss so only the ragdoll can take the use
        step("open the corpse through the body", 80, mc -> {
            Ragdoll mine = lastBody();
            if (stepTicks == 1 && mine != null) {
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.SURVIVAL);
                });
                Vec3 target = mine.center(1);
                look(mc, target.add(0, 1.8, -1.2), target);
            }
            if (stepTicks == 10) {
                // If the crosshair hits an entity, the normal interact path is used; otherwise
                // RagdollManager.onUse is called directly and its result logged.
                boolean onEntity = mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY;
                if (onEntity) {
                    Entity entity = ((EntityHitResult) mc.hitResult).getEntity();
                    mc.gameMode.interact(mc.player, entity, (EntityHitResult) mc.hitResult, InteractionHand.MAIN_HAND);
                    note("use: aimed at entity " + entity.getType());
                } else {
                    note("use: through the body = " + RagdollManager.onUse(InteractionHand.MAIN_HAND));
                }
            }
            if (stepTicks == 30) {
                note("screen after using the body: " + (mc.gui.screen() == null
                        ? "none" : mc.gui.screen().getClass().getName()));
                shot(mc, "166_corpse_opened");
                mc.gui.setScreen(null);
            }
            // Same aim maths as look: yaw = atan2(-dx, dz), pitch = atan2(-dy, horizontal
            // distance), in degrees. A body 1.2 to +Z and 1.8 below gives yaw 0 and pitch about
            // 56.3 degrees down.
            if (stepTicks == 35 && mine != null) {
                Vec3 d = mine.center(1).subtract(mc.player.getEyePosition());
                mc.player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
                mc.player.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
                note(String.format("aiming at the body from %.1f blocks", d.length()));
                // A forced block miss leaves onUse as the only path that can react to the use.
                mc.hitResult = BlockHitResult.miss(mc.player.getEyePosition(), Direction.UP, mc.player.blockPosition());
                note("use through the ragdoll only = " + RagdollManager.onUse(InteractionHand.MAIN_HAND));
            }
            if (stepTicks == 55) {
                note("screen after using the ragdoll: " + (mc.gui.screen() == null
                        ? "none" : mc.gui.screen().getClass().getName()));
                mc.gui.setScreen(null);
                return true;
            }
            return false;
        });
        // the corpse mod's corpses are turned to skeletons by reflection
        step("the corpse turns to a skeleton", 260, mc -> {
            Ragdoll mine = lastBody();
            // setIsSkeleton(true) is looked up by name on each corpse's class; a
            // ReflectiveOperationException is logged as FAIL rather than thrown.
            if (stepTicks == 1) {
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    for (Entity e : p.level().getEntities((Entity) null, p.getBoundingBox().inflate(40),
                            e1 -> "corpse".equals(BuiltInRegistries.ENTITY_TYPE.getKey(e1.getType()).getNamespace())))
                        try {
                            e.getClass().getMethod("setIsSkeleton", boolean.class).invoke(e, true);
                        } catch (ReflectiveOperationException ex) {
                            note("FAIL setIsSkeleton: " + ex);
                        }
                });
            }
            if (stepTicks == 200 && mine != null) lookAt(mc, mine, 2.4);
            if (stepTicks < 240) return false;
            shot(mc, "166c_bones_while_corpse_lasts");
            server(mc, s -> note("server corpses after the skeleton: "
                    + player(s).level().getEntities((Entity) null, player(s).getBoundingBox().inflate(40),
                    e -> "corpse".equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getNamespace()))
                    .stream().map(e -> e.position().toString()).toList()));
            note("client: linked corpse removed=" + (mine != null && mine.linkedCorpse != null
                    && mine.linkedCorpse.entity().isRemoved()));
            note("skeleton: body decay " + (mine == null ? "no body" : mine.decay)
                    + " (bones held below 110)");
            return true;
        });
        // the corpses are discarded; the step waits until the body is gone too
        step("the corpse is emptied and gone", 500, mc -> {
            // The corpses are discarded once, at tick 1. After that, lastBody is polled every
            // tick, and the step ends when the body is gone, logging how long that took, or fails
            // after 500 ticks.
            if (stepTicks == 1)
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    for (Entity e : p.level().getEntities((Entity) null, p.getBoundingBox().inflate(40),
                            e1 -> "corpse".equals(BuiltInRegistries.ENTITY_TYPE.getKey(e1.getType()).getNamespace())))
                        e.discard();
                });
            Ragdoll mine = lastBody();
            if (mine == null) {
                note("corpse gone: the body crumbled away after " + stepTicks + " ticks");
                return true;
            }
            return false;
        });
        step("hide the advancements", 60, mc -> {
            if (stepTicks == 1) {
                // Advancements are turned off and applied at once; the number of the mod's
                // advancements left in the client tree is logged, and the advancements screen is
                // opened for the shot at 15.
                ClientConfig.ADVANCEMENTS.set(false);
                ModAdvancements.applyNow();
                long ours = ModAdvancements.count(mc.player.connection.getAdvancements());
                note("our advancements left in the tree after hiding: " + ours);
                mc.gui.setScreen(new AdvancementsScreen(mc.player.connection.getAdvancements()));
            }
            if (stepTicks == 15) {
                shot(mc, "167_advancements_hidden");
                mc.gui.setScreen(null);
            }
            // granted while hidden: neither a toast nor a chat line should show
            if (stepTicks == 20) server(mc, s -> {
                // Granted with suppressed command output, so the command's own feedback cannot
                // appear in the later shots.
                s.getCommands().performPrefixedCommand(s.createCommandSourceStack().withSuppressedOutput(),
                        "advancement grant @a only mirero:ten_ways");
            });
            if (stepTicks == 30) {
                shot(mc, "168_no_toast");
                mc.gui.setScreen(new ChatScreen("", false));
            }
            if (stepTicks == 40) {
                shot(mc, "169_chat_without_announcement");
                mc.gui.setScreen(null);
                // The setting is restored before finish stops the client.
                ClientConfig.ADVANCEMENTS.set(true);
                finish(mc);
                return true;
            }
            return false;
        });
    }

    /**
     * Carrying a body: picked up with sneak + use, walked with, put down, then carried
     * by an armor stand that is moved along the X axis.
     */
    private void carryBodies() {
        step("a body on the ground", 200, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                gallery.clear();
                // Slot 4, at x+14.5; the wait to 160 lets the body settle.
                exhibit(mc, "180_to_carry", 4, cut(DeathCause.Wound.CHOP), 0);
            }
            return stepTicks >= 160;
        });
        step("pick it up", 60, mc -> {
            Ragdoll body = gallery.get(0).body;
            if (stepTicks == 1) {
                Vec3 c = body.center(1);
                // Eye 1.62 above and 1.6 to -Z of the body's centre; look subtracts 1.62 for the
                // feet, so the player stands at the centre's height.
                look(mc, c.add(0, 1.62, -1.6), c);
            }
            if (stepTicks == 10) {
                // sneak while using the body, then put the keys back
                Input before = mc.player.input.keyPresses;
                // Only the sixth flag, shift, is set; the saved state is put back at the end of
                // this block, so the sneak lasts for just these calls.
                mc.player.input.keyPresses = new Input(false, false, false, false, false, true, false);
                Vec3 d = body.center(1).subtract(mc.player.getEyePosition());
                mc.player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
                mc.player.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
                // Forced miss so the use goes to the ragdoll, as in version13.
                mc.hitResult = BlockHitResult.miss(mc.player.getEyePosition(), Direction.UP, mc.player.blockPosition());
                note("before grab: shift=" + mc.player.isShiftKeyDown()
                        + " hand=" + mc.player.getMainHandItem()
                        + " canCarry=" + body.canBeCarried() + " pins=" + body.pins.size()
                        + " decay=" + body.decay + " dist=" + body.center(1).distanceTo(mc.player.getEyePosition())
                        + " hit=" + (body.hitBy(mc.player.getEyePosition(), mc.player.getEyePosition()
                                .add(mc.player.getViewVector(1).scale(5)), 0.12) != null));
                note("grab: " + RagdollManager.onUse(InteractionHand.MAIN_HAND));
                mc.player.input.keyPresses = before;
            }
            if (stepTicks == 30) {
                note("carried by the local player: " + (body.carrier == mc.player));
                mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                // Third person from the front with a slight downward pitch frames the carried body
                // for the next step's shots.
                mc.player.setXRot(10);
            }
            return stepTicks >= 40;
        });
        // the largest limb movement relative to the carrier, once the walk has settled
        double[] maxJiggle = {0};
        step("walk with it", 200, mc -> {
            Ragdoll body = gallery.get(0).body;
            // Every tick the player faces -X (yaw 90) and gets a velocity of 0.2 toward -X,
            // keeping its vertical speed, so the walk goes in a straight line.
            mc.player.setYRot(90);
            mc.player.yBodyRot = 90;
            mc.player.setDeltaMovement(-0.20, mc.player.getDeltaMovement().y, 0);
            // maxJiggle is a one-slot array so this closure can update it; it is only sampled
            // after tick 20, leaving out the start of the walk.
            if (stepTicks > 20) maxJiggle[0] = Math.max(maxJiggle[0], body.carryJiggle());
            if (stepTicks == 40) shot(mc, "181_carrying_front");
            if (stepTicks == 70) mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            if (stepTicks == 80) shot(mc, "182_carrying_back");
            if (stepTicks == 120) {
                note(String.format("walked %.1f blocks carrying; the limbs moved at most %.3f blocks/tick relative to the carrier", body.carriedDistance, maxJiggle[0]));
                return true;
            }
            return false;
        });
        step("put it down", 120, mc -> {
            Ragdoll body = gallery.get(0).body;
            if (stepTicks == 1) {
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                // A second onUse while carrying is the drop; the note logs its result and the
                // carrier afterwards.
                note("drop: " + RagdollManager.onUse(InteractionHand.MAIN_HAND)
                        + ", carrier now " + body.carrier);
            }
            if (stepTicks == 60) {
                Vec3 c = body.center(1);
                // The walk went toward -X, so a point 3 blocks to +X of the body lies on the path
                // it was carried along; the camera looks down at it from above.
                look(mc, c.add(3.5, 4.5, -1.0), c.add(3.0, 0, 0));
            }
            if (stepTicks == 90) { shot(mc, "183_blood_trail"); return true; }
            return false;
        });
        // an armor stand carries the body: held still, then moved server-side, then stopped
        step("side view", 200, mc -> {
            Ragdoll body = gallery.get(0).body;
            if (stepTicks == 1) {
                Vec3 c = body.center(1);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    ArmorStand spawned = EntityTypes.ARMOR_STAND.create(p.level(), EntitySpawnReason.COMMAND);
                    // The stand is spawned 0.6 to +X of the body with yaw 90; the client finds it
                    // by searching 30 blocks around the player and taking the first hit.
                    spawned.snapTo(c.x + 0.6, c.y, c.z, 90, 0);
                    p.level().addFreshEntity(spawned);
                });
            }
            ArmorStand stand = mc.level.getEntitiesOfClass(ArmorStand.class,
                    mc.player.getBoundingBox().inflate(30)).stream().findFirst().orElse(null);
            if (stand == null) return false;
            // The stand becomes the carrier once, while none is set and before tick 30; the camera
            // then views the stand's side from 4.2 blocks to -Z.
            if (body.carrier == null && stepTicks < 30) {
                body.setCarrier(stand);
                Vec3 pos = stand.position();
                look(mc, pos.add(-1.0, 1.4, -4.2), pos.add(-1.0, 0.9, 0));
            }
            // From tick 30 to 109, each tick queues a server teleport of the first stand found to
            // the client's current X minus 0.08, so over 80 ticks the requested move adds up to
            // about 6.4 blocks toward -X.
            if (stepTicks >= 30 && stepTicks < 110) {
                double x = stand.getX() - 0.08;
                server(mc, s -> {
                    ArmorStand moved = player(s).level().getEntitiesOfClass(ArmorStand.class,
                            player(s).getBoundingBox().inflate(30)).get(0);
                    moved.teleportTo(x, moved.getY(), moved.getZ());
                    moved.setYRot(90);
                });
            }
            if (stepTicks == 20) shot(mc, "184_held_still_side");
            if (stepTicks == 70) shot(mc, "185_carried_side");
            if (stepTicks == 130) { shot(mc, "186_stopped_side"); finish(mc); return true; }
            return false;
        });
    }

    /**
     * Gunshot bodies: five staged shots, then a row of zombies shot with the gun mods'
     * damage types (from the dev data pack, falling back to mob projectiles).
     */
    private void gunDeaths() {
        step("five ways to be shot", 200, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                gallery.clear();
                // Slots 0 to 5.6 in steps of 1.4 put the five bodies 4.9 blocks apart, from x+0.5
                // to x+20.1.
                exhibit(mc, "230_gunshot", 0, gun(DeathCause.Wound.GUNSHOT, DeathCause.Motion.SLUMP, 0.06, 1.0), 0);
                exhibit(mc, "231_sniper", 1.4, gun(DeathCause.Wound.GUNSHOT, DeathCause.Motion.TOPPLE, 0.2, 1.5), 0);
                exhibit(mc, "232_headshot", 2.8, gun(DeathCause.Wound.HEADSHOT, DeathCause.Motion.SLUMP, 0.05, 1.2), 0);
                exhibit(mc, "233_buckshot", 4.2, gun(DeathCause.Wound.BUCKSHOT, DeathCause.Motion.TOPPLE, 0.24, 1.6), 0);
                exhibit(mc, "234_riddled", 5.6, gun(DeathCause.Wound.RIDDLED, DeathCause.Motion.TOPPLE, 0.1, 1.4), 0);
            }
            // The impact shot is taken on the same tick the camera move is made, six ticks after
            // the bodies.
            if (stepTicks == 6) {
                look(mc, new Vec3(stage.getX() + 10, stage.getY() + 2.6, stage.getZ() - 3.5),
                        new Vec3(stage.getX() + 10, stage.getY() + 1.2, stage.getZ() + 1));
                shot(mc, "229_guns_impact");
            }
            return stepTicks >= 160;
        });
        for (int i = 0; i < 5; i++) {
            int n = i;
            step("close-up " + n, 40, mc -> closeUp(mc, gallery.get(n)));
        }
        step("from behind", 40, mc -> {
            if (stepTicks == 1) look(mc, new Vec3(stage.getX() + 10, stage.getY() + 4, stage.getZ() + 6),
                    new Vec3(stage.getX() + 10, stage.getY(), stage.getZ() + 1.5));
            if (stepTicks == 15) {
                shot(mc, "235_guns_behind");
                return true;
            }
            return false;
        });
        // Each name is also a zombie tag (gun_ plus the name) and a case in shootZombie; body
        // falls to the default case.
        String[] tests = {"head", "shotgun", "burst", "sniper", "sw_head", "body"};
        step("line up zombies", 60, mc -> {
            if (stepTicks == 1) {
                ClientConfig.MOB_DEATHS.set(true);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    // Six zombies with no AI, persistent and fire resistant, 3 blocks apart from
                    // x+2.5 to x+17.5 on z+12.5, facing -Z; the player stands at x+9.5, z+4.5
                    // facing +Z.
                    for (int j = 0; j < tests.length; j++) {
                        Zombie zombie = EntityTypes.ZOMBIE.create(p.level(), EntitySpawnReason.COMMAND);
                        zombie.setNoAi(true);
                        zombie.setPersistenceRequired();
                        zombie.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 4000));
                        zombie.snapTo(stage.getX() + 2.5 + j * 3, stage.getY() + 1, stage.getZ() + 12.5, 180, 0);
                        zombie.addTag("gun_" + tests[j]);
                        p.level().addFreshEntity(zombie);
                    }
                    teleport(p, p.level(), stage.getX() + 9.5, stage.getY() + 1, stage.getZ() + 4.5, 0, 0);
                });
            }
            return stepTicks >= 40;
        });
        // One step per test, in array order.
        for (String test : tests) {
            step("shoot " + test, 60, mc -> {
                // Queued every tick of the step with that tick's value; shootZombie decides by it
                // what to do.
                int tick = stepTicks;
                // The step returns true on tick 30, so ticks 1 to 30 are queued, and each case
                // fires on its own ticks within that range.
                server(mc, s -> shootZombie(s, test, tick));
                return stepTicks >= 30;
            });
        }
        step("let them fall", 120, mc -> stepTicks >= 80);
        step("the shot zombies", 40, mc -> {
            if (stepTicks == 1) {
                look(mc, new Vec3(stage.getX() + 10, stage.getY() + 6, stage.getZ() + 6),
                        new Vec3(stage.getX() + 10, stage.getY(), stage.getZ() + 13));
                // Only mob bodies are logged, with X relative to the stage origin, to match them
                // against the zombies' starting X (2.5, 5.5, ... 17.5).
                for (Ragdoll b : RagdollManager.bodies())
                    if (b.isMob())
                        note(String.format("  zombie at x=%.1f: %s/%s force=%.2f gore=%.2f",
                                b.center(1).x - stage.getX(), b.cause.kind(), b.cause.wound(),
                                b.cause.force(), b.cause.gore()));
            }
            if (stepTicks == 15) {
                shot(mc, "236_shot_zombies");
                finish(mc);
                return true;
            }
            return false;
        });
    }

    /**
     * A projectile cause whose lift is 0.04 only when toppling, with slowMo 0.6 over 25 ticks, not
     * on fire, the given gore, and seared false.
     */
    private static DeathCause gun(DeathCause.Wound wound, DeathCause.Motion motion, double force, double gore) {
        return new DeathCause(DeathCause.Kind.PROJECTILE, wound, motion, null, null, force,
                motion == DeathCause.Motion.TOPPLE ? 0.04 : 0, 0.6, 25, false, gore, false);
    }

    /** The named damage type if it is registered, otherwise the vanilla mob projectile. */
    private static Holder<DamageType> gunDamageType(MinecraftServer s, String namespace, String path) {
        Registry<DamageType> types = s.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        // Falls back to the vanilla mob projectile type when the named key is not registered, so
        // the shots also run without the dev data pack.
        return types.get(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath(namespace, path)))
                .orElseGet(() -> types.getOrThrow(DamageTypes.MOB_PROJECTILE));
    }

    /** One tick of the shot named {@code test} at the zombie tagged for it; runs on the server. */
    private void shootZombie(MinecraftServer s, String test, int tick) {
        ServerPlayer p = player(s);
        ServerLevel level = p.level();
        // Finds the zombie carrying this test's tag within 40 blocks; once it has died and been
        // removed, nothing is found and the tick does nothing.
        Zombie zombie = level.getEntitiesOfClass(Zombie.class, p.getBoundingBox().inflate(40),
                z -> z.entityTags().contains("gun_" + test)).stream().findFirst().orElse(null);
        if (zombie == null) return;
        Holder<DamageType> bullet = gunDamageType(s, "tacz", "bullet");
        Holder<DamageType> swHead = gunDamageType(s, "superbwarfare", "gunfire_headshot");
        // On tick 1 the log shows whether bullet is the registered type or the fallback.
        if (tick == 1)
            note("gun damage types from the dev data pack: "
                    + bullet.is(Identifier.fromNamespaceAndPath("tacz", "bullet")));
        // aim at the chest
        Vec3 eye = p.getEyePosition();
        Vec3 chest = zombie.position().add(0, 1.1, 0);
        // The player's rotation is recomputed each tick toward a point 1.1 above the zombie's
        // feet, with the same yaw and pitch formula as look; the head yaw follows it.
        Vec3 d = chest.subtract(eye);
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        p.setYHeadRot(p.getYRot());
        // Every test except sniper empties the main hand on tick 1; sniper fills it below.
        if (!"sniper".equals(test) && tick == 1) p.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        switch (test) {
            case "head":
                // a floating nugget at head height stands in for the bullet entity
                if (tick == 1) {
                    // Spawned 1.8 above the zombie's feet and 0.3 to -Z, the player's side, with
                    // no gravity, never picked up, and tagged round so tick 8 can find it.
                    ItemEntity round = new ItemEntity(level, zombie.getX(), zombie.getY() + 1.8, zombie.getZ() - 0.3,
                            new ItemStack(Items.IRON_NUGGET));
                    round.setNoGravity(true);
                    round.setNeverPickUp();
                    round.setDeltaMovement(Vec3.ZERO);
                    round.addTag("round");
                    level.addFreshEntity(round);
                }
                if (tick == 8) {
                    ItemEntity round = level.getEntitiesOfClass(ItemEntity.class,
                            zombie.getBoundingBox().inflate(2), e -> e.entityTags().contains("round")).get(0);
                    // The round is the direct entity and the player the cause; the round is
                    // discarded after the hit.
                    zombie.hurt(new DamageSource(bullet, round, p), 1000);
                    round.discard();
                }
                break;
            case "shotgun":
                // Six hits on one tick: 0.5, 1.0, 1.5, 2.0 and 2.5 (7.5 in total), then 1000 as
                // the last.
                if (tick == 2)
                    for (int i = 0; i < 6; i++)
                        zombie.hurtServer(level, new DamageSource(bullet, p, p), i < 5 ? 0.5F + i * 0.5F : 1000.0F);
                break;
            case "burst":
                // Three hits eleven ticks apart: 3, 3, then 1000 on tick 24.
                if (tick == 2 || tick == 13 || tick == 24)
                    zombie.hurtServer(level, new DamageSource(bullet, p, p), tick < 24 ? 3.0F : 1000.0F);
                break;
            case "sniper":
                if (tick == 1) {
                    // A stick carrying custom data with a GunId string is held in the main hand
                    // before the hit on tick 8.
                    ItemStack rifle = new ItemStack(Items.STICK);
                    CompoundTag tag = new CompoundTag();
                    tag.putString("GunId", "tacz:ai_awp");
                    CustomData.set(DataComponents.CUSTOM_DATA, rifle, tag);
                    p.setItemSlot(EquipmentSlot.MAINHAND, rifle);
                }
                if (tick == 8) zombie.hurt(new DamageSource(bullet, p, p), 1000);
                break;
            case "sw_head":
                // Uses the second looked-up type; when both fall back, this is the same vanilla
                // mob projectile as bullet.
                if (tick == 2) zombie.hurt(new DamageSource(swHead, p, p), 1000);
                break;
            default:
                if (tick == 2) zombie.hurt(new DamageSource(bullet, p, p), 1000);
                break;
        }
    }

    /** A vanilla mob without AI, fire resistant, facing north. */
    private static Mob stillMob(ServerLevel level, String name, double x, double y, double z) {
        // The name is resolved in the vanilla namespace, and the cast requires that type to create
        // a Mob.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(name));
        Mob mob = (Mob) type.create(level, EntitySpawnReason.COMMAND);
        mob.setNoAi(true);
        mob.setPersistenceRequired();
        mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 4000));
        // Yaw 180 faces -Z; no AI, persistence and 4000 ticks of fire resistance keep the mob in
        // place and alive until it is killed on purpose.
        mob.snapTo(x, y, z, 180, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Skeleton bodies killed by blasts, an axe and falls, a second row killed outright,
     * and a decaying body fading over its blood.
     */
    private void skeletonBones() {
        step("a bleeding body and five skeletons", 60, mc -> {
            if (stepTicks == 1) {
                ClientConfig.MOB_DEATHS.set(true);
                hideHud(mc, true);
                gallery.clear();
                // Slot 0, at x+0.5: a chopped player body for the fade shot at the end, gallery
                // index 0.
                exhibit(mc, "220_fading_body", 0, cut(DeathCause.Wound.CHOP), 0);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    // the last two stand high up, so they fall
                    String[] kinds = {"skeleton", "stray", "skeleton", "wither_skeleton", "skeleton"};
                    // First row 5 blocks apart from x+2.5 on z+8.5; entries 3 and 4 stand at y+9,
                    // eight blocks above the others.
                    for (int j = 0; j < kinds.length; j++)
                        stillMob(p.level(), kinds[j], stage.getX() + 2.5 + j * 5, stage.getY() + (j >= 3 ? 9 : 1), stage.getZ() + 8.5);
                    // Second row: six skeletons 4 blocks apart on z+14.5, tagged row2 so the kill
                    // step can single them out.
                    for (int j = 0; j < 6; j++)
                        stillMob(p.level(), "skeleton", stage.getX() + 2.5 + j * 4, stage.getY() + 1, stage.getZ() + 14.5).addTag("row2");
                    teleport(p, p.level(), stage.getX() + 12.5, stage.getY() + 7, stage.getZ() + 0.5, 0, 35);
                });
            }
            return stepTicks >= 40;
        });
        step("kill them", 60, mc -> {
            if (stepTicks == 1) server(mc, s -> {
                ServerPlayer p = player(s);
                var all = p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(30));
                for (Mob mob : all)
                    if (mob.entityTags().contains("row2")) mob.hurt(p.damageSources().playerAttack(p), 1000);
                // the first row from west to east: two blasts, an axe, the rest left to fall
                var mobs = new ArrayList<>(all.stream().filter(m -> !m.entityTags().contains("row2")).toList());
                // Sorting by X restores spawn order west to east (skeleton, stray, skeleton,
                // wither skeleton, skeleton), so j picks each mob's death.
                mobs.sort(Comparator.comparingDouble(Entity::getX));
                for (int j = 0; j < mobs.size(); j++) {
                    Mob mob = mobs.get(j);
                    switch (j) {
                        // A power-3 blast 0.6 to +X of the first mob and a power-2 blast 0.6 to -X
                        // of the second; neither breaks blocks.
                        case 0: p.level().explode(null, mob.getX() + 0.6, mob.getY() + 0.3, mob.getZ(), 3f, Level.ExplosionInteraction.NONE); break;
                        case 1: p.level().explode(null, mob.getX() - 0.6, mob.getY() + 0.5, mob.getZ(), 2f, Level.ExplosionInteraction.NONE); break;
                        case 2: p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_AXE));
                            mob.hurt(p.damageSources().playerAttack(p), 1000); break;
                        // The two raised mobs get AI and gravity back, so they can drop from y+9.
                        default: mob.setNoAi(false); mob.setNoGravity(false); break;
                    }
                }
            });
            // At tick 25 every Mob found within 30 blocks takes 1000 fall damage.
            if (stepTicks == 25) server(mc, s -> {
                ServerPlayer p = player(s);
                for (Mob mob : p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(30)))
                    mob.hurt(p.damageSources().fall(), 1000);
            });
            return stepTicks >= 40;
        });
        step("let them land", 200, mc -> stepTicks >= 160);
        step("wide shot", 40, mc -> {
            if (stepTicks == 1) look(mc, new Vec3(stage.getX() + 12, stage.getY() + 10, stage.getZ() + 1),
                    new Vec3(stage.getX() + 12, stage.getY(), stage.getZ() + 11));
            if (stepTicks < 20) return false;
            for (Ragdoll b : RagdollManager.bodies())
                if (b.isMob()) {
                    note("  " + b.ownerName() + ": " + b.cause.kind() + "/" + b.cause.wound()
                            + " loose bones=" + b.pieces.size() + " headless=" + b.headless
                            + " broken=" + Arrays.toString(b.broken));
                    // Names continue from the gallery size: with the fading body at index 0, the
                    // first mob gets 2%02d of 21, giving 221_ plus its lower-cased name with
                    // spaces turned into underscores.
                    gallery.add(new Exhibit(String.format("2%02d_", 20 + gallery.size())
                            + b.ownerName().toLowerCase(Locale.ROOT).replace(' ', '_'), b));
                }
            shot(mc, "221_skeletons");
            return true;
        });
        // Close-ups for gallery indices 1 to 11, the five plus six mobs; an index past the end
        // returns true at once, so a missing body skips its step.
        for (int i = 1; i <= 11; i++) { int n = i; step("close-up " + n, 40, mc -> n >= gallery.size() || closeUp(mc, gallery.get(n))); }
        step("fade the body over its blood", 120, mc -> {
            Ragdoll body = gallery.get(0).body;
            if (stepTicks == 1) {
                // Decay is started and jumped to 35, so the shot twelve ticks later shows the fade
                // without waiting.
                CorpseDecay.start(body);
                body.decay = 35;
                lookAt(mc, body, 2.0);
            }
            if (stepTicks == 12) { shot(mc, "229_fading_over_blood"); return true; }
            return false;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /** Vanilla mobs killed by a sword, a blast and a fall, then their bodies. */
    private void mobDeaths() {
        String[] kinds = {"zombie", "husk", "drowned", "skeleton", "stray", "wither_skeleton"};
        step("line up the mobs", 60, mc -> {
            if (stepTicks == 1) {
                // The config default is logged before mob deaths are turned on for this act.
                note("mob deaths off by default: " + !ClientConfig.MOB_DEATHS.getDefault());
                ClientConfig.MOB_DEATHS.set(true);
                hideHud(mc, true);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
                    // Six mobs 5 blocks apart, x+2.5 to x+27.5 on z+4.5; the player holds a
                    // diamond sword and watches from 6 up and 9 to -Z.
                    for (int j = 0; j < kinds.length; j++)
                        stillMob(p.level(), kinds[j], stage.getX() + 2.5 + j * 5, stage.getY() + 1, stage.getZ() + 4.5);
                    teleport(p, p.level(), stage.getX() + 15.5, stage.getY() + 6, stage.getZ() - 4.5, 0, 30);
                });
            }
            return stepTicks >= 40;
        });
        step("kill them", 40, mc -> {
            if (stepTicks == 1) server(mc, s -> {
                ServerPlayer p = player(s);
                List<Mob> mobs = p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(30));
                mobs.sort(Comparator.comparingDouble(Entity::getX));
                for (int j = 0; j < mobs.size(); j++) {
                    Mob mob = mobs.get(j);
                    // j % 3 cycles sword, blast, fall over the X-sorted list: zombie sword, husk
                    // blast, drowned fall, skeleton sword, stray blast, wither skeleton fall.
                    switch (j % 3) {
                        case 0: mob.hurt(p.damageSources().playerAttack(p), 1000); break;
                        case 1: p.level().explode(null, mob.getX(), mob.getY() + 0.3, mob.getZ(), 2f, Level.ExplosionInteraction.NONE); break;
                        default: mob.hurt(p.damageSources().fall(), 1000); break;
                    }
                }
            });
            if (stepTicks == 12) shot(mc, "200_mobs_dying");
            return stepTicks >= 30;
        });
        step("let them land", 200, mc -> stepTicks >= 160);
        step("wide shot", 40, mc -> {
            if (stepTicks == 1) look(mc, new Vec3(stage.getX() + 15, stage.getY() + 9, stage.getZ() - 4),
                    new Vec3(stage.getX() + 15, stage.getY(), stage.getZ() + 5));
            if (stepTicks < 20) return false;
            long bodies = RagdollManager.bodies().stream().filter(Ragdoll::isMob).count();
            note("mob bodies: " + bodies + ", vanilla mobs left: "
                    + mc.level.getEntitiesOfClass(Mob.class, mc.player.getBoundingBox().inflate(30)).size());
            for (Ragdoll b : RagdollManager.bodies())
                note("  " + b.ownerName() + ": " + b.cause.kind() + "/" + b.cause.wound() + " bony=" + b.bony
                        + " pieces=" + b.pieces.size());
            shot(mc, "201_mob_bodies");
            gallery.clear();
            // The gallery is rebuilt from every current body, named 202_, 203_ and so on in list
            // order; the close-ups below skip indices past its end.
            for (Ragdoll b : RagdollManager.bodies())
                gallery.add(new Exhibit("20" + (2 + gallery.size()) + "_"
                        + b.ownerName().toLowerCase(Locale.ROOT).replace(' ', '_'), b));
            return true;
        });
        for (int i = 0; i < kinds.length; i++) { int n = i; step("close-up " + n, 40, mc -> n >= gallery.size() || closeUp(mc, gallery.get(n))); }
        step("done", 20, mc -> { finish(mc); return true; });
    }

    private static DeathCause cause(DeathCause.Kind kind, DeathCause.Wound wound, DeathCause.Motion motion,
                                    double force, double lift, boolean fire) {
        // Short form with no hit point or direction, slowMo 0.6 over 30 ticks.
        return new DeathCause(kind, wound, motion, null, null, force, lift, 0.6, 30, fire);
    }

    /**
     * Explosion deaths: creeper blasts and TNT under the feet on bodies in different
     * armor, then a real creeper death and a real TNT death in first person.
     */
    private void explosions() {
        // one armor set per body: the first five for creeper blasts, the rest for TNT
        Supplier<ItemStack[][]> armorSets = () -> new ItemStack[][]{
                {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY},
                {new ItemStack(Items.IRON_BOOTS), new ItemStack(Items.IRON_LEGGINGS),
                        new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.IRON_HELMET)},
                {new ItemStack(Items.DIAMOND_BOOTS), new ItemStack(Items.DIAMOND_LEGGINGS),
                        new ItemStack(Items.DIAMOND_CHESTPLATE), new ItemStack(Items.DIAMOND_HELMET)},
                {new ItemStack(Items.LEATHER_BOOTS), new ItemStack(Items.LEATHER_LEGGINGS),
                        new ItemStack(Items.LEATHER_CHESTPLATE), new ItemStack(Items.LEATHER_HELMET)},
                {new ItemStack(Items.CHAINMAIL_BOOTS), new ItemStack(Items.CHAINMAIL_LEGGINGS),
                        new ItemStack(Items.CHAINMAIL_CHESTPLATE), new ItemStack(Items.CHAINMAIL_HELMET)},
                {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY},
                {new ItemStack(Items.IRON_BOOTS), new ItemStack(Items.IRON_LEGGINGS),
                        new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.IRON_HELMET)},
                {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY}};
        // setCount must equal the number of sets in the supplier (eight) for the close-ups below;
        // the first creepers (five) use creeper blasts, the rest TNT.
        int setCount = 8;
        int creepers = 5;
        step("creeper blasts", 40, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                gallery.clear();
                // The supplier creates new ItemStacks on every call, so these bodies get their own
                // stacks.
                ItemStack[][] sets = armorSets.get();
                for (int j = 0; j < sets.length; j++) {
                    // For j below 5: creeper_0 to 4 with blast(0.68), lift 0.25 + 0.68 × 0.35 =
                    // 0.488. For j 5 to 7: tnt_under_feet_0 to 2 with gore 1.8. Slot j puts each
                    // body at x + 0.5 + 3.5j.
                    if (j < creepers) armored(mc, "140_creeper_%d".formatted(j), j, blast(0.68), sets[j]);
                    else armored(mc, "145_tnt_under_feet_%d".formatted(j - creepers), j,
                            new DeathCause(DeathCause.Kind.EXPLOSION, DeathCause.Wound.BLAST, DeathCause.Motion.LAUNCH,
                                    null, null, 0.22, 0.95, 0.4, 30, false, 1.8, false), sets[j]);
                }
                for (var e : gallery)
                    note(e.name + ": pieces=" + e.body.pieces.size() + " severed=" + Arrays.toString(e.body.severed));
            }
            return stepTicks >= 20;
        });
        step("let them land", 240, mc -> stepTicks >= 220);
        for (int i = 0; i < setCount; i++) {
            int n = i;
            step("blast close-up " + n, 40, mc -> closeUp(mc, gallery.get(n)));
        }
        step("wide shot", 40, mc -> {
            if (stepTicks == 1) look(mc, new Vec3(stage.getX() + 14, stage.getY() + 8, stage.getZ() - 6),
                    new Vec3(stage.getX() + 14, stage.getY(), stage.getZ() + 4));
            if (stepTicks < 20) return false;
            shot(mc, "149_blast_gallery");
            return true;
        });

        // -- a real creeper death, in full iron armor --
        step("face a creeper", 60, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, false);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    ServerLevel level = p.level();
                    p.setGameMode(GameType.SURVIVAL);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    // The player stands at z+14.5 facing -Z, with the creeper 1.1 blocks in front
                    // at z+13.4; full iron armor goes on first.
                    teleport(p, level, stage.getX() + 30.5, stage.getY() + 1, stage.getZ() + 14.5, 180, 10);
                    p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                    p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
                    p.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
                    p.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
                    Creeper creeper = EntityTypes.CREEPER.create(level, EntitySpawnReason.COMMAND);
                    creeper.setNoAi(true);
                    creeper.snapTo(stage.getX() + 30.5, stage.getY() + 1, stage.getZ() + 13.4, 0, 0);
                    level.addFreshEntity(creeper);
                });
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }
            return stepTicks >= 40;
        });
        step("blown up", 600, mc -> {
            if (stepTicks == 1) {
                // one health left, then the creeper is lit
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    // Health is set to 1 before every creeper within 5 blocks is ignited.
                    p.setHealth(1.0F);
                    p.level().getEntitiesOfClass(Creeper.class, p.getBoundingBox().inflate(5))
                            .forEach(Creeper::ignite);
                });
                // diedAt is set to 0 here and filled in on the first tick the client sees the
                // player dead, so the shots are timed from the actual death.
                diedAt = 0;
                screenAt = 0;
            }
            if (diedAt == 0 && mc.player.isDeadOrDying()) {
                diedAt = ticks;
                Ragdoll body = DeathCamera.localBody();
                note("creeper death: " + (body == null ? "no body" : body.cause.kind() + " / " + body.cause.wound()
                        + String.format(" force=%.2f lift=%.2f gore=%.2f pieces=%d", body.cause.force(), body.cause.lift(),
                        body.cause.gore(), body.pieces.size())));
            }
            // Shots at 6, 20 and 45 ticks after the death, named 150_creeper_06, _20 and _45.
            if (diedAt > 0) for (int t : new int[]{6, 20, 45})
                if (ticks - diedAt == t) shot(mc, "150_creeper_%02d".formatted(t));
            if (mc.gui.screen() instanceof DeathScreen && screenAt == 0) {
                screenAt = ticks;
                note(String.format("creeper: death screen after %.1f s", (ticks - diedAt) / 20.0));
            }
            if (screenAt > 0 && ticks - screenAt == 40) {
                respawn(mc);
                return true;
            }
            return false;
        });
        step("respawned", 100, mc -> {
            if (mc.player == null || mc.player.isDeadOrDying()) return false;
            if (mc.gui.screen() != null) mc.gui.setScreen(null);
            return stepTicks >= 40;
        });

        step("look at what is left", 60, mc -> {
            Ragdoll mine = lastBody();
            if (stepTicks == 1)
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.CREATIVE);
                    p.getAbilities().flying = true;
                    p.onUpdateAbilities();
                });
            if (stepTicks == 5 && mine != null) {
                lookAt(mc, mine, 1.8);
                hideHud(mc, true);
            }
            if (stepTicks < 25) return false;
            shot(mc, "151_creeper_body");
            if (mine != null) note("creeper body: " + mine.effects.debug());
            return true;
        });

        // -- a real TNT death: primed TNT at the player's feet, one health left --
        step("stand on TNT", 30, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, false);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    ServerLevel level = p.level();
                    p.setGameMode(GameType.SURVIVAL);
                    teleport(p, level, stage.getX() + 40.5, stage.getY() + 1, stage.getZ() + 6.5, 180, 10);
                    p.setHealth(1.0F);
                    // The TNT is at the player's own spot with a 15-tick fuse; the step returns
                    // true on its first tick, so the next step starts watching for the death at
                    // once.
                    PrimedTnt tnt = new PrimedTnt(level, stage.getX() + 40.5, stage.getY() + 1, stage.getZ() + 6.5, null);
                    tnt.setFuse(15);
                    level.addFreshEntity(tnt);
                });
                diedAt = 0;
                screenAt = 0;
            }
            return true;
        });
        step("blown up by TNT", 600, mc -> {
            if (diedAt == 0 && mc.player.isDeadOrDying()) {
                diedAt = ticks;
                Ragdoll body = DeathCamera.localBody();
                note("tnt death: " + (body == null ? "no body" : body.cause.kind() + " / " + body.cause.wound()
                        + String.format(" underfoot=%s gore=%.2f pieces=%d", body.cause.underfoot(), body.cause.gore(), body.pieces.size())));
            }
            if (diedAt > 0 && ticks - diedAt == 20) shot(mc, "152_tnt_1s");
            if (mc.gui.screen() instanceof DeathScreen && screenAt == 0) {
                screenAt = ticks;
                note(String.format("tnt: death screen after %.1f s", (ticks - diedAt) / 20.0));
            }
            if (screenAt > 0 && ticks - screenAt == 40) {
                respawn(mc);
                return true;
            }
            return false;
        });
        step("respawned again", 100, mc -> {
            if (mc.player == null || mc.player.isDeadOrDying()) return false;
            if (mc.gui.screen() != null) mc.gui.setScreen(null);
            return stepTicks >= 40;
        });
        step("look at the TNT body", 60, mc -> {
            Ragdoll mine = lastBody();
            if (stepTicks == 1)
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.CREATIVE);
                    p.getAbilities().flying = true;
                    p.onUpdateAbilities();
                });
            if (stepTicks == 5 && mine != null) {
                lookAt(mc, mine, 1.8);
                hideHud(mc, true);
            }
            if (stepTicks < 25) return false;
            shot(mc, "153_tnt_body");
            return true;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * Adds an exhibit, then sets armor on the body just added; the order is boots, legs, chest,
     * helmet.
     */
    private void armored(Minecraft mc, String name, double slot, DeathCause cause, ItemStack... armor) {
        exhibit(mc, name, slot, cause, 0);
        gallery.get(gallery.size() - 1).body.armor = armor;
    }

    /** Four hanging bodies, one per hang kind, under dark oak beams. */
    private void hangings() {
        String[] kinds = {"NOOSE", "HOOK", "WRISTS", "ANKLES"};
        step("beams", 40, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                server(mc, s -> {
                    ServerLevel level = player(s).level();
                    // For kind k, a beam of three planks along Z (z-1 to z+1) at y+5, x+4k.
                    for (int k = 0; k < kinds.length; k++)
                        for (int dz = -1; dz <= 1; dz++)
                            level.setBlock(stage.offset(k * 4, 5, dz),
                                    Blocks.DARK_OAK_PLANKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                });
            }
            if (stepTicks == 20) {
                gallery.clear();
                for (int j = 0; j < kinds.length; j++) {
                    // Only NOOSE gets the HANGED kind with a NOOSE wound; the other kinds use a
                    // generic, unwounded cause.
                    boolean noose = kinds[j].equals("NOOSE");
                    DeathCause cause = new DeathCause(noose ? DeathCause.Kind.HANGED : DeathCause.Kind.GENERIC,
                            noose ? DeathCause.Wound.NOOSE : DeathCause.Wound.NONE, DeathCause.Motion.KEEP, null, null,
                            0, 0, 1, 0, false);
                    // Each body hangs from the centre of its beam block; the seeds j × 7919 give
                    // 0, 7919, 15838 and 23757.
                    Vec3 ceiling = new Vec3(stage.getX() + j * 4 + 0.5, stage.getY() + 5, stage.getZ() + 0.5);
                    Ragdoll body = Ragdoll.hanging(mc.player, new ModCompat.Hang(kinds[j], ceiling, 0f), cause, j * 7919L);
                    RagdollManager.addLooseBody(body);
                    gallery.add(new Exhibit("7" + j + "_hang_" + kinds[j].toLowerCase(), body));
                }
                look(mc, new Vec3(stage.getX() + 6.5, stage.getY() + 3.2, stage.getZ() - 7),
                        new Vec3(stage.getX() + 6.5, stage.getY() + 2.6, stage.getZ() + 0.5));
            }
            if (stepTicks == 30) shot(mc, "70_hang_swinging");
            // Ends at 34, four ticks after the first swinging shot.
            return stepTicks >= 34;
        });
        step("still swinging", 200, mc -> {
            if (stepTicks == 25) shot(mc, "70_hang_swinging_later");
            return stepTicks >= 160;
        });
        for (int i = 0; i < kinds.length; i++) {
            int n = i;
            step("hang close-up " + n, 40, mc -> {
                if (stepTicks == 1) {
                    Vec3 c = gallery.get(n).body.center(1);
                    look(mc, c.add(1.7, 0.4, -2.2), c.add(0, 0.1, 0));
                }
                if (stepTicks < 15) return false;
                shot(mc, gallery.get(n).name);
                return true;
            });
        }
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * Puts the player in survival on the given slot of the stage, then runs the setup on
     * the server; with a shot name, the respawn and the look at the body follow.
     */
    private void hollowDeath(String name, double slot, Consumer<MinecraftServer> setup, String shotAfterRespawn) {
        // Slot s puts the player at x + 0.5 + 3.5s on z+0.5, facing -Z. The setup runs on the
        // server at tick 20, and the step ends at 40; the death screen is handled by the steps
        // that follow.
        step(name, 80, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    p.setGameMode(GameType.SURVIVAL);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    teleport(p, p.level(), stage.getX() + 0.5 + slot * 3.5, stage.getY() + 1, stage.getZ() + 0.5, 180, 0);
                });
            }
            if (stepTicks == 20) server(mc, setup);
            return stepTicks >= 40;
        });
        // Without a shot name, the caller queues its own follow-up steps, as the hanging does.
        if (shotAfterRespawn != null) lookAfterRespawn(shotAfterRespawn);
    }

    /**
     * Waits for the death screen, respawns, flies and looks at the body left behind,
     * then takes the shot and logs the body's state.
     */
    private void lookAfterRespawn(String name) {
        step(name + ": death screen", 700, mc -> {
            // Waits up to 700 ticks, but only reacts to the death screen after the step's first 20
            // ticks.
            if (mc.gui.screen() instanceof DeathScreen && stepTicks > 20) {
                respawn(mc);
                return true;
            }
            return false;
        });
        step(name + ": look", 120, mc -> {
            if (mc.player == null || mc.player.isDeadOrDying()) return false;
            if (mc.gui.screen() != null) mc.gui.setScreen(null);
            Ragdoll mine = lastBody();
            if (stepTicks == 10) server(mc, s -> {
                ServerPlayer p = player(s);
                p.setGameMode(GameType.CREATIVE);
                p.getAbilities().flying = true;
                p.onUpdateAbilities();
            });
            // pinned (hanging) bodies are looked at from the side, at their own height
            if (stepTicks == 20 && mine != null) {
                // Bodies without pins get the usual lookAt; pinned ones get a side view at their
                // centre height.
                if (mine.pins.isEmpty()) lookAt(mc, mine, 2.4);
                else {
                    Vec3 c = mine.center(1);
                    look(mc, c.add(2.6, 0.2, -1.6), c.add(0, 0.2, 0));
                }
            }
            if (stepTicks < 45) return false;
            shot(mc, name);
            // The other mod's corpses are counted within 12 blocks by matching the type's string
            // form.
            long hollowCorpses = mc.level.getEntities((Entity) null, mc.player.getBoundingBox().inflate(12),
                    e -> e.getType().toString().contains("hollowdweller.corpse")).size();
            note(String.format("%s: ragdoll=%s headless=%s severed=%s pins=%d linked=%s hidden=%s hollowCorpsesNearby=%d",
                    name, mine != null, mine != null && mine.headless,
                    mine == null ? "-" : Arrays.toString(mine.severed),
                    mine == null ? 0 : mine.pins.size(),
                    mine != null && mine.linkedCorpse != null,
                    mine != null && mine.linkedCorpse != null && RagdollManager.isHidden(mine.linkedCorpse.entity()),
                    hollowCorpses));
            return true;
        });
    }

    private static Holder<DamageType> damageType(MinecraftServer s, String namespace, String path) {
        // getOrThrow throws when the key is missing; callers run this inside server(), where that
        // turns into a FAIL line.
        return s.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath(namespace, path)));
    }

    private static Class<?> load(String name) {
        try {
            // A missing class becomes an unchecked IllegalStateException, which server() catches
            // and logs.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Hollow Dweller is not loaded (run with -PwithHollow)", e);
        }
    }

    private static Object reflect(String type, String method, Class<?>[] params, Object... args) {
        try {
            // invoke with a null target calls a static method; any reflective failure is rethrown
            // unchecked for server() to log.
            return load(type).getMethod(method, params).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Eight deaths spread apart, to show their blood patterns from above. */
    private void bloodPatterns() {
        step("deaths, well apart", 60, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                // A high camera 14 up and 12 to -Z at x+30, looking down across the row.
                look(mc, new Vec3(stage.getX() + 30, stage.getY() + 14, stage.getZ() - 12),
                        new Vec3(stage.getX() + 30, stage.getY(), stage.getZ() + 2));
            }
            if (stepTicks != 20) return stepTicks > 20;
            // Slots 0 to 19.5 step by 2.5 or 3.5, so with the 3.5-block slot unit the bodies stand
            // 8.75 or 12.25 blocks apart.
            exhibit(mc, "50_blood_sword", 0, slash(), 0);
            exhibit(mc, "51_blood_axe", 2.5, cut(DeathCause.Wound.CHOP), 0);
            exhibit(mc, "52_blood_stab", 5, new DeathCause(DeathCause.Kind.MELEE, DeathCause.Wound.STAB,
                    DeathCause.Motion.TOPPLE, null, null, 0.11, 0.02, 0.55, 50, false), 0);
            exhibit(mc, "53_blood_explosion", 8.5, blast(0.8), 0);
            exhibit(mc, "54_blood_arrows", 12, new DeathCause(DeathCause.Kind.PROJECTILE, DeathCause.Wound.PUNCTURE,
                    DeathCause.Motion.TOPPLE, null, null, 0.16, 0.02, 0.7, 30, false), 5);
            exhibit(mc, "55_blood_claws", 14.5, cut(DeathCause.Wound.CLAW), 0);
            exhibit(mc, "56_blood_golem", 17, new DeathCause(DeathCause.Kind.HEAVY, DeathCause.Wound.BRUISE,
                    DeathCause.Motion.LAUNCH, null, null, 0.22, 0.55, 0.45, 30, false), 0);
            exhibit(mc, "57_blood_fall", 19.5, new DeathCause(DeathCause.Kind.FALL, DeathCause.Wound.FALL,
                    DeathCause.Motion.KEEP, null, null, 0, 0, 1, 0, false), 0);
            return false;
        });
        step("drops in the air", 20, mc -> {
            // Six ticks after the bodies are made.
            if (stepTicks == 6) { shot(mc, "58_drops_in_flight"); return true; }
            return false;
        });
        step("let it all land", 260, mc -> stepTicks >= 220);

        for (int i = 0; i < 8; i++) {
            int n = i;
            step("spatter " + n, 40, mc -> {
                if (stepTicks == 1) {
                    // from above the body, looking down past it
                    Vec3 c = gallery.get(n).body.center(1);
                    // Eye 4.2 up and 2.2 to -Z of the body, aimed at a point 0.6 below it and 0.6
                    // to +Z, so the camera looks steeply down.
                    look(mc, c.add(0.01, 4.2, -2.2), c.add(0, -0.6, 0.6));
                }
                if (stepTicks < 15) return false;
                shot(mc, gallery.get(n).name);
                return true;
            });
        }
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /** A body on a raised stone slab, then the slab removed from under it. */
    private void groundGivesWay() {
        step("a body on a raised slab", 300, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, true);
                server(mc, s -> {
                    ServerLevel level = player(s).level();
                    // A 7 by 8 stone slab at y+3 (x-2 to x+4, z-2 to z+5), three blocks above the
                    // floor.
                    for (int dx = -2; dx <= 4; dx++)
                        for (int dz = -2; dz <= 5; dz++)
                            level.setBlock(stage.offset(dx, 3, dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                });
            }
            if (stepTicks == 10) {
                // The body lies on top of the slab at x+1.5, y+4, z+0.5, hit from two blocks to -Z
                // toward +Z.
                Vec3 base = new Vec3(stage.getX() + 1.5, stage.getY() + 4, stage.getZ() + 0.5);
                DeathCause cause = new DeathCause(DeathCause.Kind.MELEE, DeathCause.Wound.SLASH,
                        DeathCause.Motion.TOPPLE, base.add(0, 1, -2), new Vec3(0, 0, 1), 0.11, 0.02, 0.55, 50, false);
                Ragdoll body = Ragdoll.create(mc.player, base, 180, false, Vec3.ZERO, 0, cause);
                RagdollManager.addLooseBody(body);
                gallery.clear();
                gallery.add(new Exhibit("slab", body));
            }
            // The camera moves at 230, twenty ticks before the shot at 250.
            if (stepTicks == 230) lookAt(mc, gallery.get(0).body, 3);
            if (stepTicks < 250) return false;
            shot(mc, "40_on_the_slab");
            note("before: " + gallery.get(0).body.effects.debug() + " y=" + gallery.get(0).body.center(1).y);
            return true;
        });
        step("break the slab", 120, mc -> {
            if (stepTicks == 1) server(mc, s -> {
                ServerLevel level = player(s).level();
                // The same area is set to air, leaving nothing under the body.
                for (int dx = -2; dx <= 4; dx++)
                    for (int dz = -2; dz <= 5; dz++)
                        level.setBlock(stage.offset(dx, 3, dz), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            });
            // Shot four ticks after the removal is queued.
            if (stepTicks == 4) shot(mc, "41_slab_gone");
            if (stepTicks < 100) return false;
            lookAt(mc, gallery.get(0).body, 3);
            note("after: " + gallery.get(0).body.effects.debug() + " y=" + gallery.get(0).body.center(1).y);
            return true;
        });
        step("landed below", 40, mc -> {
            if (stepTicks < 15) return false;
            shot(mc, "42_landed_below");
            return true;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * Real deaths in first person: cut down by a zombie with a sword, then the own body
     * after respawning, then a death tumbling down the grass hill.
     */
    private void realDeaths() {
        step("face a swordsman", 60, mc -> {
            if (stepTicks == 1) {
                hideHud(mc, false);
                server(mc, s -> {
                    ServerPlayer p = player(s);
                    ServerLevel level = p.level();
                    p.setGameMode(GameType.SURVIVAL);
                    s.setDifficulty(Difficulty.NORMAL, true);
                    // The player stands at z+6.5 facing -Z, and the sword zombie without AI at
                    // z+4.8, 1.7 blocks in front, facing +Z.
                    teleport(p, level, stage.getX() + 30.5, stage.getY() + 1, stage.getZ() + 6.5, 180, 0);
                    Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
                    zombie.setNoAi(true);
                    zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                    zombie.snapTo(stage.getX() + 30.5, stage.getY() + 1, stage.getZ() + 4.8, 0, 0);
                    level.addFreshEntity(zombie);
                });
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }
            return stepTicks >= 40;
        });
        step("cut down", 600, mc -> {
            if (stepTicks == 1) server(mc, s -> {
                ServerPlayer p = player(s);
                // The first zombie within 5 blocks strikes with 1000 damage.
                Zombie zombie = p.level().getEntitiesOfClass(Zombie.class, p.getBoundingBox().inflate(5)).get(0);
                p.hurt(p.damageSources().mobAttack(zombie), 1000);
            });
            if (stepTicks == 1) { diedAt = ticks; screenAt = 0; }
            if (stepTicks == 6) shot(mc, "20_sword_death_0.3s");
            if (stepTicks == 20) shot(mc, "21_sword_death_1s");
            if (stepTicks == 45) shot(mc, "22_sword_death_2s");
            if (mc.gui.screen() instanceof DeathScreen && screenAt == 0) {
                screenAt = ticks;
                Ragdoll body = DeathCamera.localBody();
                note(String.format("sword death: death screen after %.1f s (body cause %s, landed=%s)",
                        (ticks - diedAt) / 20.0, body == null ? "?" : body.cause.wound(),
                        body != null && body.hasLanded()));
            }
            // Ten and fifty ticks into the death screen: the fade-in shot, then the full screen
            // and the respawn.
            if (screenAt > 0 && ticks - screenAt == 10) shot(mc, "23_death_screen_fading_in");
            if (screenAt > 0 && ticks - screenAt == 50) {
                shot(mc, "24_death_screen");
                respawn(mc);
                return true;
            }
            return false;
        });
        step("respawned", 100, mc -> {
            if (mc.player == null || mc.player.isDeadOrDying()) return false;
            if (mc.gui.screen() != null) mc.gui.setScreen(null);
            return stepTicks >= 40;
        });

        step("look at your own corpse", 60, mc -> {
            Ragdoll mine = lastBody();
            // Creative flight is only queued when a body was found.
            if (stepTicks == 1 && mine != null) server(mc, s -> {
                ServerPlayer p = player(s);
                p.setGameMode(GameType.CREATIVE);
                p.getAbilities().flying = true;
                p.onUpdateAbilities();
            });
            if (stepTicks == 5 && mine != null) {
                lookAt(mc, mine, 2.2);
                hideHud(mc, true);
            }
            if (stepTicks < 25) return false;
            shot(mc, "25_own_corpse_after_respawn");
            // The HUD comes back for the hill death.
            hideHud(mc, false);
            return true;
        });

        // -- a death on top of the grass hill, pushed downhill first --
        step("climb the hill", 60, mc -> {
            if (stepTicks == 1) server(mc, s -> {
                ServerPlayer p = player(s);
                p.setGameMode(GameType.SURVIVAL);
                teleport(p, p.level(), stage.getX() + 50.5, stage.getY() + 13, stage.getZ() + 17.5, -90, 35);
            });
            return stepTicks >= 40;
        });
        step("tumble down", 600, mc -> {
            if (stepTicks == 1) server(mc, s -> {
                ServerPlayer p = player(s);
                // A push of 0.35 toward +X, down the slope, and 0.15 up; needsSync sends it to the
                // client, and the generic 1000 damage follows on tick 3.
                p.setDeltaMovement(0.35, 0.15, 0);
                p.needsSync = true;
            });
            if (stepTicks == 3) { server(mc, s -> player(s).hurt(player(s).damageSources().generic(), 1000)); diedAt = ticks; screenAt = 0; }
            // Names are 3, then t/10 - 1, then t: 10 gives 30_tumble_10, 40 gives 33_tumble_40, 55
            // gives 34_tumble_55 and 70 gives 36_tumble_70.
            for (int t : new int[]{10, 20, 30, 40, 55, 70})
                if (stepTicks == t) shot(mc, "3%d_tumble_%02d".formatted(t / 10 - 1, t));
            if (mc.gui.screen() instanceof DeathScreen && screenAt == 0) {
                screenAt = ticks;
                note(String.format("hill death: death screen after %.1f s", (ticks - diedAt) / 20.0));
            }
            // There is no respawn here; the done step after it calls finish while the death screen
            // is still up.
            if (screenAt > 0 && ticks - screenAt == 40) {
                shot(mc, "37_tumble_death_screen");
                return true;
            }
            return false;
        });
        step("done", 20, mc -> { finish(mc); return true; });
    }

    /**
     * Only queues; nothing runs until onClientTick reaches the step.
     */
    private void step(String name, int timeout, Predicate<Minecraft> run) {
        steps.add(new Step(name, timeout, run));
    }

    // -- the stage --

    private void exhibit(Minecraft mc, String name, double slot, DeathCause cause, int arrows) {
        // Slot n maps to x + 0.5 + 3.5n, one block above the floor, on the z+0.5 line; slot 2
        // gives x+7.5. The hit point is one block up and two to -Z of that base.
        Vec3 base = new Vec3(stage.getX() + 0.5 + slot * 3.5, stage.getY() + 1, stage.getZ() + 0.5);
        Vec3 from = base.add(0, 1, -2);
        // Copies the given cause field by field, replacing only the hit point and direction (+Z),
        // so every exhibit is hit the same way whatever cause it gets.
        DeathCause aimed = new DeathCause(cause.kind(), cause.wound(), cause.motion(), from, new Vec3(0, 0, 1),
                cause.force(), cause.lift(), cause.slowMo(), cause.slowTicks(), cause.onFire(), cause.gore(), cause.seared());
        // hit from the camera side (-Z), facing it
        Ragdoll body = Ragdoll.create(mc.player, base, 180, false, Vec3.ZERO, arrows, aimed);
        RagdollManager.addLooseBody(body);
        gallery.add(new Exhibit(name, body));
    }

    private static DeathCause slash() {
        return cut(DeathCause.Wound.SLASH);
    }

    private static DeathCause cut(DeathCause.Wound wound) {
        // Melee topple with force 0.11, lift 0.02, slowMo 0.55 over 50 ticks, not on fire.
        return new DeathCause(DeathCause.Kind.MELEE, wound, DeathCause.Motion.TOPPLE, null, null,
                0.11, 0.02, 0.55, 50, false);
    }

    private static DeathCause blast(double force) {
        // Lift grows with force as 0.25 + 0.35 × force; slowMo 0.5 over 20 ticks.
        return new DeathCause(DeathCause.Kind.EXPLOSION, DeathCause.Wound.BLAST, DeathCause.Motion.LAUNCH,
                null, null, force, 0.25 + force * 0.35, 0.5, 20, false);
    }

    /**
     * Moves the camera on tick 1, then takes the shot and note on tick 15; returning false before
     * that keeps the step running.
     */
    private boolean closeUp(Minecraft mc, Exhibit exhibit) {
        if (stepTicks == 1) lookAt(mc, exhibit.body, 2);
        if (stepTicks < 15) return false;
        shot(mc, exhibit.name);
        note(exhibit.name + ": " + exhibit.body.effects.debug());
        return true;
    }

    /** Stand back from the body's center and look at it. */
    private void lookAt(Minecraft mc, Ragdoll body, double distance) {
        // Aims 0.3 below the centre. The eye sits at (0.75, 0.85, -0.45) times the distance from
        // that point, to +X, above and on the camera side; a distance of 2 gives (1.5, 1.7, -0.9).
        Vec3 target = body.center(1).add(0, -0.3, 0);
        look(mc, target.add(distance * 0.75, distance * 0.85, -distance * 0.45), target);
    }

    private void look(Minecraft mc, Vec3 eye, Vec3 target) {
        float yaw = 0, pitch = 0;
        // A null target leaves yaw and pitch at 0. Yaw = atan2(-dx, dz) gives 0 for +Z, 90 for -X
        // and -90 for +X; pitch = atan2(-dy, horizontal distance) is positive when looking down.
        // For d = (0, -1, 1): yaw 0, pitch 45.
        if (target != null) {
            Vec3 d = target.subtract(eye);
            yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
            pitch = (float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        }
        float y = yaw, p = pitch;
        Vec3 feet = eye.subtract(0, 1.62, 0); // eye = feet + standing eye height
        // The server teleport moves the player, and the same rotation is also set directly on the
        // client.
        server(mc, s -> teleport(player(s), player(s).level(), feet.x, feet.y, feet.z, y, p));
        mc.player.setYRot(y);
        mc.player.setXRot(p);
    }

    // -- infrastructure --

    /** The newest body that belongs to the local player. */
    private static Ragdoll lastBody() {
        Minecraft mc = Minecraft.getInstance();
        Ragdoll last = null;
        // Keeps the last matching body in RagdollManager.bodies() order; returns null when the
        // local player has none.
        for (Ragdoll body : RagdollManager.bodies())
            if (body.owner.getUUID().equals(mc.player.getUUID())) last = body;
        return last;
    }

    private void respawn(Minecraft mc) {
        mc.player.respawn();
    }

    private static ServerPlayer player(MinecraftServer server) {
        // The first entry in the server's player list; the world is single player.
        return server.getPlayerList().getPlayers().get(0);
    }

    private static void command(MinecraftServer s, String command) {
        // Output is suppressed so commands leave no chat lines in the shots.
        s.getCommands().performPrefixedCommand(s.createCommandSourceStack().withSuppressedOutput(), command);
    }

    private static void teleport(ServerPlayer p, ServerLevel level,
                                 double x, double y, double z, float yaw, float pitch) {
        // An empty relative set makes the position and angles absolute.
        p.teleportTo(level, x, y, z, Set.of(), yaw, pitch, true);
    }

    private static void hideHud(Minecraft mc, boolean hidden) {
        // Toggles only when the current state differs, so calling it twice with the same value
        // changes nothing.
        if (mc.gui.hud.isHidden() != hidden) mc.gui.hud.toggle();
    }

    /** Queues the action on the server thread; a failure is noted, not thrown. */
    private void server(Minecraft mc, Consumer<MinecraftServer> action) {
        // getSingleplayerServer is the integrated server. The action runs later on its thread, so
        // its effects show on later client ticks; a RuntimeException there becomes a FAIL line and
        // an error log.
        MinecraftServer server = mc.getSingleplayerServer();
        server.execute(() -> {
            try {
                action.accept(server);
            } catch (RuntimeException e) {
                note("FAIL server action: " + e);
                LOGGER.error("[Showcase] server action failed", e);
            }
        });
    }

    /**
     * synchronized because the client thread and queued server actions both add lines.
     */
    private synchronized void note(String line) {
        log.add(line);
        LOGGER.info("[Showcase] {}", line);
    }

    private void shot(Minecraft mc, String name) {
        // The image arrives in a callback; try-with-resources closes it after name.png is written
        // into out, and a write error only logs a warning.
        Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> {
            try (NativeImage closed = image) {
                closed.writeToFile(out.resolve(name + ".png"));
            } catch (IOException e) {
                LOGGER.warn("[Showcase] screenshot {} failed", name, e);
            }
        });
    }

    private synchronized void finish(Minecraft mc) {
        // The log is written first; then index moves past the last step so no further step runs,
        // and the client is asked to stop.
        try {
            Files.write(out.resolve("log.txt"), log);
        } catch (IOException e) {
            LOGGER.error("[Showcase] cannot write the log", e);
        }
        index = steps.size();
        mc.stop();
    }

    // -- tick driver --

    private static DevShowcase instance;

    public static void tick(boolean start) {
        // Called twice per client tick, with start true and then false; does nothing until init
        // has created the instance.
        if (instance == null) return;
        instance.onClientTick(start);
    }

    private void onClientTick(boolean start) {
        Minecraft mc = Minecraft.getInstance();
        if (start) {
            // keep real key presses out of the scripted run
            if (worldCreated) {
                KeyMapping.releaseAll();
                for (KeyMapping key : mc.options.keyMappings)
                    while (key.consumeClick()) {
                    }
            }
            return;
        }
        ticks++;
        // Applied every tick: no pause when the window loses focus, and master volume at 0.
        mc.options.pauseOnLostFocus = false;
        mc.options.getSoundSourceOptionInstance(SoundSource.MASTER).set(0.0d);

        if (!worldCreated) {
            // While waiting, the current screen is logged every 200 ticks.
            if (ticks % 200 == 0)
                LOGGER.info("[Showcase] waiting on {}", mc.gui.screen());
            // World creation starts only from the title screen, and only after 60 ticks.
            if (mc.gui.screen() instanceof TitleScreen && ticks > 60) {
                createWorld(mc);
                worldCreated = true;
                ticks = 0; // the steps start 100 ticks after the world is in
            }
            return;
        }
        // Nothing runs past the last step, before the level and player exist, or within 100 ticks
        // of world creation.
        if (index >= steps.size()) return;
        if (mc.level == null || mc.player == null || ticks < 100) return;

        Step step = steps.get(index);
        stepTicks++;
        boolean done;
        try {
            // A step that throws is logged as FAIL and treated as done, so the run moves on to the
            // next step.
            done = step.run.test(mc);
        } catch (RuntimeException e) {
            LOGGER.error("[Showcase] step '{}' threw", step.name, e);
            note("FAIL " + step.name + ": " + e);
            done = true;
        }
        // A step still running after its timeout (stepTicks above timeout, so a timeout of 40
        // allows 40 calls) is logged as FAIL with a screenshot named timeout_ plus its index.
        if (!done && stepTicks > step.timeout) {
            note("FAIL " + step.name + ": timed out");
            shot(mc, "timeout_" + index);
            done = true;
        }
        if (done) {
            LOGGER.info("[Showcase] step done: {} ({} ticks)", step.name, stepTicks);
            index++;
            stepTicks = 0;
        }
    }

    private void createWorld(Minecraft mc) {
        Path saves = mc.gameDirectory.toPath().resolve("saves").resolve("showcase");
        // Deletes a previous showcase save; reverse path order removes files before the folders
        // that hold them.
        if (Files.exists(saves))
            try (Stream<Path> walk = Files.walk(saves)) {
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                LOGGER.warn("[Showcase] could not clear the old world", e);
            }
        // Creative and peaceful settings with a fixed world seed, so the terrain under the stage
        // is the same on every run; a new TitleScreen is passed to createFreshLevel.
        LevelSettings settings = new LevelSettings("showcase", GameType.CREATIVE,
                new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false), true, WorldDataConfiguration.DEFAULT);
        mc.createWorldOpenFlows().createFreshLevel("showcase", settings, new WorldOptions(20261103L, false, false),
                WorldPresets::createNormalWorldDimensions, new TitleScreen());
    }

    private static Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        Minecraft mc = Minecraft.getInstance();
        // Uses the integrated server's registries when there is one, otherwise the client level's.
        RegistryAccess access = mc.getSingleplayerServer() != null ? mc.getSingleplayerServer().registryAccess()
                : mc.level.registryAccess();
        return access.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }
}
