// Plain stand-in of Minecraft's MobEffect for running the mod here.
package net.minecraft.world.effect;

/** A status effect; {@code beneficial} tells good effects from harmful ones. */
public record MobEffect(boolean beneficial, int color) {}
