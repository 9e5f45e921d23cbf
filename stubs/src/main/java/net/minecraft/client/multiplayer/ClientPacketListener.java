// Plain stand-in of Minecraft's client connection handler for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientPacketListener {
    private final Connection connection;
    private final ClientAdvancements advancements = new ClientAdvancements();
    /** Payload channels the server said it accepts. */
    public final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection getConnection() { return connection; }
    public ClientAdvancements getAdvancements() { return advancements; }
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return channels.contains(type); }

    /** The server's explosion as this client is shown it: kept in the level's explosion record. */
    public void handleExplosion(ClientboundExplodePacket packet) {
        // Only the record is kept: Minecraft's handler also plays the sound, spawns the particles
        // and applies the packet's knockback to the player.
        Vec3 c = packet.center();
        Minecraft.getInstance().level.explosions.add(new Level.Explosion(null, c.x, c.y, c.z, packet.power(), Level.ExplosionInteraction.NONE));
    }
}
