// Plain stand-in of Minecraft's player Abilities for running the mod here.
package net.minecraft.world.entity.player;

/**
 * Lacks Minecraft's mayBuild and the speeds.
 */
public class Abilities {
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean invulnerable;
}
