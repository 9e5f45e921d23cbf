// Plain stand-in of Minecraft's CubeDeformation for running the mod here.
package net.minecraft.client.model.geom.builders;

/** How far a box grows on each side, in pixels. */
public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0);

    public CubeDeformation(float grow) { this(grow, grow, grow); }

    public CubeDeformation extend(float more) { return new CubeDeformation(growX + more, growY + more, growZ + more); }
}
