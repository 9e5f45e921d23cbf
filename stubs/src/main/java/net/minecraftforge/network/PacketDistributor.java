// Plain stand-in of Forge's PacketDistributor for running the mod here.
package net.minecraftforge.network;

import net.minecraft.world.entity.Entity;

/** Where a message goes; the target carries the argument (an entity, or none). */
public final class PacketDistributor<T> {
  /**
   * Only SERVER and TRACKING_ENTITY_AND_SELF exist in this stub; Forge also has PLAYER, ALL,
   * DIMENSION and more.
   */
  public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();
  public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

  public record PacketTarget(PacketDistributor<?> distributor, Object arg) {}

  public PacketTarget noArg() { return new PacketTarget(this, null); }

  public PacketTarget with(T arg) { return new PacketTarget(this, arg); }
}
