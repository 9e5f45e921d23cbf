// Plain stand-in of Minecraft's PlayerModelType for running the mod here.
package net.minecraft.world.entity.player;

public enum PlayerModelType { SLIM, WIDE }
