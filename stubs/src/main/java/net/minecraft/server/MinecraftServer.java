// Plain stand-in of Minecraft's MinecraftServer for running the mod here.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/** Levels by dimension, the players, and a task queue that tickServer runs on the server thread. */
public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RegistryAccess registryAccess;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;
    public Difficulty difficulty;
    public boolean difficultyLocked;
    public int clearWeatherTime, rainTime;
    public boolean thundering;

    public MinecraftServer(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

    /**
     * Always queues until the next tickServer, even on the server thread, where Minecraft runs the
     * task at once.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, then time and weather in every level. */
    public void tickServer() {
        // Unlike Minecraft, no entities, chunks or weather are ticked, only queued tasks and the
        // two level clocks.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.gameTime++;
            if (level.getGameRules().get(GameRules.ADVANCE_TIME)) level.dayTime++;
        }
    }

    public int getTickCount() { return tickCount; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, false); }

    public void setDifficulty(Difficulty difficulty, boolean force) {
        if (force || !difficultyLocked) this.difficulty = difficulty;
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.thundering = thundering;
        for (ServerLevel level : levels.values()) level.raining = raining;
    }
}
