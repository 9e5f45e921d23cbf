// Plain stand-in of Minecraft's client connection handler for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private final Connection connection;
    private final ClientAdvancements advancements = new ClientAdvancements();
    /** Payload channels the server said it accepts. */
    public final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection getConnection() { return connection; }
    public ClientAdvancements getAdvancements() { return advancements; }
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return channels.contains(type); }
}
