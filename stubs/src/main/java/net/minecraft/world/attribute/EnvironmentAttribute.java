// Plain stand-in of Minecraft's EnvironmentAttribute for running the mod here.
package net.minecraft.world.attribute;

/** A named value that the environment can set, with its default. */
public record EnvironmentAttribute<T>(String name, T defaultValue) {}
