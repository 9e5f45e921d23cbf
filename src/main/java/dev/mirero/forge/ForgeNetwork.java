package dev.mirero.forge;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.DeathMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.net.RestMessage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

/** Registers the mod's Forge network channel and its message handlers. */
final class ForgeNetwork {
  /** Networking protocol version of this channel. */
  private static final int PROTOCOL_VERSION = 4;

  // A named channel carrying the protocol version; optional() lets peers
  // without the channel connect as well.
  static final SimpleChannel CHANNEL = ChannelBuilder
      .named(DeathMessage.TYPE.id().withPath("main"))
      .networkProtocolVersion(PROTOCOL_VERSION)
      .optional()
      .simpleChannel();

  static void register() {
    // Discriminators 0 to 3 identify the messages on the wire. Changing one, or a codec, needs a
    // new PROTOCOL_VERSION so both sides agree. DeathMessage is accepted only from server to
    // client, while the other three have no direction and are accepted both ways.
    CHANNEL.messageBuilder(DeathMessage.class, 0, NetworkDirection.PLAY_TO_CLIENT)
        .codec(DeathMessage.CODEC)
        .consumerMainThread(ForgeNetwork::handle)
        .add();
    CHANNEL.messageBuilder(NudgeMessage.class, 1)
        .codec(NudgeMessage.CODEC)
        .consumerMainThread(ForgeNetwork::handle)
        .add();
    CHANNEL.messageBuilder(RestMessage.class, 2)
        .codec(RestMessage.CODEC)
        .consumerMainThread(ForgeNetwork::handle)
        .add();
    CHANNEL.messageBuilder(CarryMessage.class, 3)
        .codec(CarryMessage.CODEC)
        .consumerMainThread(ForgeNetwork::handle)
        .add();
  }

  /**
   * Marking the packet handled tells Forge the payload was consumed.
   */
  private static void handle(DeathMessage message, CustomPayloadEvent.Context context) {
    message.handleOnClient();
    context.setPacketHandled(true);
  }

  // A sender is present only when the message came from a client; otherwise
  // it is handled on the client side.
  private static void handle(NudgeMessage message, CustomPayloadEvent.Context context) {
    ServerPlayer sender = context.getSender();
    if (sender != null) {
      message.handleOnServer(sender);
    } else {
      message.handleOnClient();
    }
    context.setPacketHandled(true);
  }

  /**
   * A RestMessage that reaches the client has no sender, so it is dropped but still marked
   * handled.
   */
  private static void handle(RestMessage message, CustomPayloadEvent.Context context) {
    ServerPlayer sender = context.getSender();
    if (sender != null) {
      message.handleOnServer(sender);
    }
    context.setPacketHandled(true);
  }

  private static void handle(CarryMessage message, CustomPayloadEvent.Context context) {
    ServerPlayer sender = context.getSender();
    if (sender != null) {
      message.handleOnServer(sender);
    } else {
      message.handleOnClient();
    }
    context.setPacketHandled(true);
  }

  private ForgeNetwork() {}
}
