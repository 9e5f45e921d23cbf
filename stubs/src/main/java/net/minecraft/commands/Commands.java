// Plain stand-in of Minecraft's Commands for running the mod here.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Runs a command line by its first word. "time set", "spawnpoint" and "advancement grant" are built in; other handlers are registered
 * by whoever runs the game. Every command run is kept in order.
 */
public class Commands {
    public final Map<String, BiConsumer<CommandSourceStack, String[]>> handlers = new HashMap<>();
    public final List<String> performed = new ArrayList<>();

    public Commands() {
        handlers.put("time", (source, args) -> {
            // Only the set form exists here; Minecraft's time command also has add and query, and
            // accepts values with a unit such as 1d.
            if (args.length < 3 || !args[1].equals("set")) throw new IllegalArgumentException("time set <value>");
            long time = switch (args[2]) {
                case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000;
                default -> Long.parseLong(args[2]);
            };
            for (ServerLevel level : source.server().levels.values()) level.dayTime = time;
        });
        // spawnpoint <targets> <x> <y> <z>: where those players respawn (@a: all, else a player's name)
        handlers.put("spawnpoint", (source, args) -> {
            if (args.length < 5) throw new IllegalArgumentException("spawnpoint <targets> <x> <y> <z>");
            net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
            // Targets are only @a or an exact player name here, unlike Minecraft's full entity
            // selectors.
            for (ServerPlayer player : source.server().getPlayerList().getPlayers())
                if (args[1].equals("@a") || args[1].equals(player.getGameProfile().name())) player.respawnPosition = pos;
        });
        // advancement grant <targets> only <id>: every player gets all its criteria
        handlers.put("advancement", (source, args) -> {
            if (args.length < 5 || !args[1].equals("grant") || !args[3].equals("only")) throw new IllegalArgumentException("advancement grant <targets> only <id>");
            AdvancementHolder advancement = source.server().getAdvancements().get(Identifier.parse(args[4]));
            if (advancement == null) throw new IllegalArgumentException("unknown advancement " + args[4]);
            // Every player is granted whatever args[2] names; Minecraft grants only to the
            // selected targets.
            for (ServerPlayer player : source.server().getPlayerList().getPlayers()) player.getAdvancements().awardAll(advancement);
        });
    }

    /** Returns 1 when a handler ran, 0 for an unknown command. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        performed.add(line);
        String[] args = line.trim().split("\\s+");
        BiConsumer<CommandSourceStack, String[]> handler = handlers.get(args[0]);
        if (handler == null) return 0;
        handler.accept(source, args);
        return 1;
    }
}
