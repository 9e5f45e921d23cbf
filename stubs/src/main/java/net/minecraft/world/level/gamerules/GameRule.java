// Plain stand-in of Minecraft's GameRule for running the mod here.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {}
