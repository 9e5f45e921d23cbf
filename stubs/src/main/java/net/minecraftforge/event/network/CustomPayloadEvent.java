// Plain stand-in of Forge's CustomPayloadEvent for running the mod here.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
  /** The sender is the sending player on the server, null on the client. */
  public static final class Context {
    private final ServerPlayer sender;
    private boolean packetHandled;

    public Context(ServerPlayer sender) { this.sender = sender; }

    public ServerPlayer getSender() { return sender; }

    public void setPacketHandled(boolean handled) { packetHandled = handled; }

    public boolean getPacketHandled() { return packetHandled; }
  }

  private CustomPayloadEvent() {}
}
