// Plain stand-in of Minecraft's WorldOptions for running the mod here.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {}
