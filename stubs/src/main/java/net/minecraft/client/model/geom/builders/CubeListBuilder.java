// Plain stand-in of Minecraft's CubeListBuilder for running the mod here.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

/** Collects boxes with the texture corner and mirroring current at each addBox. */
public final class CubeListBuilder {
    final List<Box> boxes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror() { return mirror(true); }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        boxes.add(new Box(u, v, x, y, z, width, height, depth, grow, mirror));
        return this;
    }

    record Box(int u, int v, float x, float y, float z, float width, float height, float depth,
               CubeDeformation grow, boolean mirror) {
        ModelPart.Cube bake(int texWidth, int texHeight) {
            return new ModelPart.Cube(u, v, x, y, z, width, height, depth,
                    grow.growX(), grow.growY(), grow.growZ(), mirror, texWidth, texHeight);
        }
    }
}
