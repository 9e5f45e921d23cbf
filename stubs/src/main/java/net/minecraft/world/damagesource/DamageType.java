// Plain stand-in of Minecraft's DamageType for running the mod here.
package net.minecraft.world.damagesource;

/** A kind of damage; {@code msgId} names its death message. */
public record DamageType(String msgId) {}
