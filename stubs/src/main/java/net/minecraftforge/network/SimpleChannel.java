// Plain stand-in of Forge's SimpleChannel for running the mod here.
package net.minecraftforge.network;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** A named channel: messages by class with discriminator, direction (null = both), codec and handler. */
public final class SimpleChannel {
  /** Delivers a send; the game loop sets it. */
  public interface Sender { void send(SimpleChannel channel, Object message, PacketDistributor.PacketTarget target); }

  public static Sender sender;
  /** Every channel built, for the loader to negotiate with the other end. */
  public static final java.util.List<SimpleChannel> CHANNELS = new java.util.ArrayList<>();

  public record Message<M>(Class<M> type, int id, NetworkDirection direction,
      StreamCodec<? super RegistryFriendlyByteBuf, M> codec, BiConsumer<M, CustomPayloadEvent.Context> handler) {}

  public final Identifier name;
  public final int version;
  public final boolean optional;
  public final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
  /** Connections whose other end has this channel. */
  public final Set<Connection> remotes = new HashSet<>();

  SimpleChannel(Identifier name, int version, boolean optional) {
    this.name = name;
    this.version = version;
    this.optional = optional;
    CHANNELS.add(this);
  }

  public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) { return messageBuilder(type, id, null); }

  public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
    return new MessageBuilder<>(type, id, direction);
  }

  public boolean isRemotePresent(Connection connection) { return remotes.contains(connection); }

  public void send(Object message, PacketDistributor.PacketTarget target) {
    if (!messages.containsKey(message.getClass())) throw new IllegalArgumentException("Unregistered message " + message.getClass());
    if (sender != null) sender.send(this, message, target);
  }

  public final class MessageBuilder<M> {
    private final Class<M> type;
    private final int id;
    private final NetworkDirection direction;
    private StreamCodec<? super RegistryFriendlyByteBuf, M> codec;
    private BiConsumer<M, CustomPayloadEvent.Context> handler;

    MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
      this.type = type;
      this.id = id;
      this.direction = direction;
    }

    public MessageBuilder<M> codec(StreamCodec<? super RegistryFriendlyByteBuf, M> codec) { this.codec = codec; return this; }

    /**
     * Only a main-thread handler exists in this stub; Forge's MessageBuilder also offers
     * consumerNetworkThread and a separate encoder and decoder.
     */
    public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> handler) { this.handler = handler; return this; }

    public SimpleChannel add() {
      for (Message<?> m : messages.values()) if (m.id() == id && m.type() != type) throw new IllegalStateException("Discriminator " + id + " taken");
      messages.put(type, new Message<>(type, id, direction, codec, handler));
      return SimpleChannel.this;
    }
  }
}
