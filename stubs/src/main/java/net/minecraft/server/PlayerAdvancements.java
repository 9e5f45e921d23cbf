// Plain stand-in of Minecraft's PlayerAdvancements for running the mod here.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** One player's progress on each advancement, with the criteria the server's manager lists for it. */
public class PlayerAdvancements {
    /** Sends a changed progress to the player's client, as the game's advancements packet does. */
    public static BiConsumer<ServerPlayer, Map<AdvancementHolder, AdvancementProgress>> SEND = (player, changed) -> { };

    private final ServerAdvancementManager manager;
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    public Map<AdvancementHolder, AdvancementProgress> progress() { return progress; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(manager.criteria(a)));
    }

    /** Returns whether the criterion was newly granted. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress done = getOrStartProgress(advancement);
        if (!done.grantProgress(criterion)) return false;
        SEND.accept(player, Map.of(advancement, done));
        if (done.isDone() && manager.announced.getOrDefault(advancement, false)) {
            // Only the task message is sent here, with no announceAdvancements game-rule check;
            // the game picks the task, goal or challenge message by the advancement's frame, and
            // sends nothing when that rule is off.
            player.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.advancement.task",
                    player.getName(), manager.titles.get(advancement)), false);
        }
        return true;
    }

    /** Grants every criterion; returns whether any was new. */
    public boolean awardAll(AdvancementHolder advancement) {
        boolean any = false;
        for (String criterion : manager.criteria(advancement)) any |= award(advancement, criterion);
        return any;
    }
}
