// Plain stand-in of the game's world changes for running the mod here: the launcher's block,
// weather and dimension actions, the weather and time the server sends the client each tick, and
// what status shows of fire, water, weather and flies on each body.
package net.minecraft.client.main;

import static net.minecraft.client.main.DeathActions.get;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

final class WorldActions {
    static void register() {
        // block X Y Z BLOCK, or block X1 Y1 Z1 X2 Y2 Z2 BLOCK for a box; BLOCK may carry states, e.g.
        // water[level=3] or campfire[lit=false]. Set on the server and sent to the client.
        Main.ACTIONS.put("block", args -> {
            BlockState state = state(args[args.length - 1]);
            int[] c = new int[6];
            for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(args[args.length == 4 ? i % 3 : i]);
            int n = 0;
            for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
                for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                    for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (Main.level.setBlock(pos, state, 3)) n++;
                        Main.mc.level.setBlock(pos, state, 3);
                    }
            System.out.println(n + " blocks set to " + state);
        });
        // weather clear|rain|snow: snow is rain over a biome cold enough to snow.
        Main.ACTIONS.put("weather", args -> {
            boolean wet = !args[0].equals("clear");
            Main.server.setWeatherParameters(wet ? 0 : 6000, wet ? 6000 : 0, wet, false);
            for (ServerLevel level : Main.server.levels.values()) {
                if (wet && level.dimension() == Level.OVERWORLD) level.biome = new Biome(args[0].equals("snow") ? 0.0F : 0.8F);
            }
            System.out.println("weather: " + args[0]);
        });
        Main.ACTIONS.put("dimension", args -> dimension(args[0]));
        Main.STATUS.add(WorldActions::status);
    }

    /** A block by name with optional states, e.g. minecraft:campfire[lit=false]. */
    private static BlockState state(String text) throws ReflectiveOperationException {
        String name = text.replaceFirst("\\[.*", "").replace("minecraft:", "");
        BlockState state;
        try {
            state = ((Block) Blocks.class.getField(name.toUpperCase(Locale.ROOT)).get(null)).defaultBlockState();
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("no block " + name);
        }
        if (!text.contains("[")) return state;
        for (String pair : text.substring(text.indexOf('[') + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            Property<?> property = state.getProperties().stream().filter(p -> p.getName().equals(kv[0])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(name + " has no state " + kv[0]));
            state = property instanceof BooleanProperty b ? state.setValue(b, Boolean.parseBoolean(kv[1]))
                    : state.setValue((net.minecraft.world.level.block.state.properties.IntegerProperty) property, Integer.parseInt(kv[1]));
        }
        return state;
    }

    /** Both players move to the dimension's level (made with a flat floor the first time); the client gets a new level. */
    private static void dimension(String name) {
        ResourceKey<Level> key = switch (name) {
            case "overworld" -> Level.OVERWORLD;
            case "nether" -> Level.NETHER;
            case "end" -> Level.END;
            default -> throw new IllegalArgumentException("no dimension " + name + " (overworld, nether or end)");
        };
        ServerLevel to = Main.server.levels.get(key);
        if (to == null) {
            to = new ServerLevel(Main.server, key, 0);
            to.getDataStorage().dir = Main.server.overworld().getDataStorage().dir.getParent()
                    .resolve(key == Level.NETHER ? "DIM-1" : "DIM1").resolve("data");
            Block floor = key == Level.NETHER ? Blocks.NETHERRACK : Blocks.END_STONE;
            for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++) to.setBlock(new BlockPos(x, Main.FLOOR - 1, z), floor.defaultBlockState(), 3);
        }
        Main.level = to;
        for (ServerPlayer player : List.of(Main.me, Main.other)) {
            player.teleportTo(to, player.getX(), Main.FLOOR, player.getZ(), java.util.Set.of(), player.getYRot(), player.getXRot(), false);
        }
        // The client is sent the new level's chunks and gets a new player in it.
        ClientLevel client = new ClientLevel(key, Main.mc.level.registryAccess(), 0);
        to.blocks().forEach((pos, state) -> client.setBlock(pos, state, 3));
        Main.mc.level = client;
        LocalPlayer old = Main.mc.player;
        Main.mc.player = Main.copy(Main.me, new LocalPlayer(client, old.getGameProfile(), old.getSkin(), old.connection));
        Main.otherOnClient = Main.copy(Main.other, new RemotePlayer(client, Main.otherOnClient.getGameProfile(), Main.otherOnClient.getSkin()));
        Main.tick();
        System.out.println("players moved to " + key.identifier());
    }

    /** At the start of each tick: the client level takes the server's time and weather, and starts new lists of particles and sounds. */
    static void tick() {
        ClientLevel client = Main.mc.level;
        client.particles.clear();
        client.sounds.clear();
        client.gameTime = Main.level.gameTime;
        client.dayTime = Main.level.dayTime;
        client.raining = Main.level.raining;
        client.biome = Main.level.biome;
    }

    /** Each body's fire, water, frost, snow and flies, the blood stains, and the last tick's particles and sounds. */
    private static void status() {
        ClientLevel level = Main.mc.level;
        try {
            Object fly = get(Class.forName("dev.mirero.client.BodyEffects"), "FLY");
            for (Object body : DeathActions.bodies()) {
                Object fx = get(body, "effects");
                boolean[] wet = (boolean[]) get(body, "wet"), water = (boolean[]) get(body, "inWater");
                Vec3 c = DeathActions.centre(body);
                long flies = level.particles.stream().filter(p -> p.type().equals(fly) && c.distanceToSqr(new Vec3(p.x(), p.y(), p.z())) < 4).count();
                System.out.printf(Locale.ROOT, "body of %s: burning %d, char %.2f, ash %d, crumbled %s, ash pile %s; wet %s, head in water %s, air %.2f;"
                                + " frozen %s, thaw %d; snow %.2f; pool gone %.3f; flies %d%n",
                        DeathActions.owner(body), get(fx, "burnTicks"), get(fx, "charLevel"),
                        get(fx, "ashTicks"), get(fx, "disintegrated"), get(fx, "ashPile") != null, wet[0] || wet[1] || wet[2] || wet[3], water[4],
                        get(body, "air"), get(body, "frozen"), get(body, "thawTicks"), get(fx, "snow"), get(fx, "poolGone"), flies);
            }
            List<?> stains = (List<?>) get(Class.forName("dev.mirero.client.BloodSplatter"), "STAINS");
            double gone = 0;
            for (Object stain : stains) gone += (float) get(stain, "gone");
            System.out.printf(Locale.ROOT, "blood stains: %d, washed or dried %.3f%n", stains.size(), stains.isEmpty() ? 0 : gone / stains.size());
        } catch (ReflectiveOperationException e) {
            System.out.println("bodies: " + e);
        }
        Map<String, Integer> particles = new TreeMap<>();
        level.particles.forEach(p -> particles.merge(p.type().getType().toString().replace("minecraft:", ""), 1, Integer::sum));
        StringBuilder sounds = new StringBuilder();
        level.sounds.forEach(s -> sounds.append(String.format(Locale.ROOT, " %s %.2f", s.sound().location().getPath(), s.volume())));
        System.out.println("last tick's particles: " + (particles.isEmpty() ? "none" : particles) + "; sounds:" + (sounds.length() == 0 ? " none" : sounds));
    }

    private WorldActions() {}
}
