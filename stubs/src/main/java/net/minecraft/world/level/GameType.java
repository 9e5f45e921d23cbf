// Plain stand-in of Minecraft's GameType for running the mod here.
package net.minecraft.world.level;

/**
 * Has no ADVENTURE, which the game's enum has.
 */
public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
