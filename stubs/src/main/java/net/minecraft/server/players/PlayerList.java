// Plain stand-in of Minecraft's PlayerList for running the mod here.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The players on the server, in joining order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Where system chat goes: the game's connections to the clients. */
    public Consumer<Component> systemChat = message -> { };

    public List<ServerPlayer> getPlayers() { return players; }

    /**
     * Ignores overlay; the game shows such messages above the hotbar.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) { systemChat.accept(message); }
}
