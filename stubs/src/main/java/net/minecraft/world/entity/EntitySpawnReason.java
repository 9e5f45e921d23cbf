// Plain stand-in of Minecraft's EntitySpawnReason for running the mod here.
package net.minecraft.world.entity;

/**
 * Only COMMAND here; Minecraft lists many spawn reasons.
 */
public enum EntitySpawnReason { COMMAND }
