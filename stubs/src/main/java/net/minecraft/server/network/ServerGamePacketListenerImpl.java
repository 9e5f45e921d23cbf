// Plain stand-in of Minecraft's ServerGamePacketListenerImpl for running the mod here.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A player's connection on the server, with the payload channels its client accepts. */
public class ServerGamePacketListenerImpl {
    public final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return channels.contains(type); }
}
