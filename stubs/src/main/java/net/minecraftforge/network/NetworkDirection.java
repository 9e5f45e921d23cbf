// Plain stand-in of Forge's NetworkDirection for running the mod here.
package net.minecraftforge.network;

/**
 * Only PLAY_TO_CLIENT exists in this stub; Forge's enum also has PLAY_TO_SERVER and other
 * directions.
 */
public enum NetworkDirection { PLAY_TO_CLIENT }
