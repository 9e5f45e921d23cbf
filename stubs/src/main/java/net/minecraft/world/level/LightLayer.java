// Plain stand-in of Minecraft's LightLayer for running the mod here.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
