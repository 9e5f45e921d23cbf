// Plain stand-in of Minecraft's Pose for running the mod here.
package net.minecraft.world.entity;

/**
 * Lists fewer poses than Minecraft's enum.
 */
public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING }
