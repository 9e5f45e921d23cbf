// Plain stand-in of Forge's ChannelBuilder for running the mod here.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

/**
 * There are no accepted-version checks in this stub; Forge's builder also has
 * clientAcceptedVersions and serverAcceptedVersions.
 */
public final class ChannelBuilder {
  private final Identifier name;
  private int version;
  private boolean optional;

  private ChannelBuilder(Identifier name) { this.name = name; }

  public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(name); }

  public ChannelBuilder networkProtocolVersion(int version) { this.version = version; return this; }

  public ChannelBuilder optional() { optional = true; return this; }

  public SimpleChannel simpleChannel() { return new SimpleChannel(name, version, optional); }
}
