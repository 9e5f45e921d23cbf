package dev.mirero.client;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * Model parts for limbs split into an upper and a lower half of 6 pixels each.
 *
 * Four parts per limb:
 *   0: upper half in the base layer
 *   1: upper half in the outer layer
 *   2: lower half in the base layer
 *   3: lower half in the outer layer
 */
final class BrokenLimbs {
    private BrokenLimbs() {}

    /**
     * Each set is built on first request and then cached.
     */
    private static ModelPart[][] wide, slim;
    private static ModelPart[][] bones; // [limb][4 parts]
    private static ModelPart[][] mob, drowned;

    /** Thin 2x2 bone halves on a 64x32 texture; the outer layer parts are empty. */
    static ModelPart[] bone(int limb) {
        // Limbs 0 and 1 are arms and 2 and 3 are legs; 0 and 2 are mirrored.
        if (bones == null) {
            ModelPart none = new ModelPart(List.of(), Map.of());
            bones = new ModelPart[4][];
            for (int l = 0; l < 4; l++) {
                boolean arm = l < 2;
                boolean mirror = l == 0 || l == 2;
                // Arms use u 40 and legs u 0, both at v 16. The lower half reads 6 rows further
                // down.
                int u = arm ? 40 : 0, v = 16;
                float top = arm ? -2f : 0f;
                bones[l] = new ModelPart[]{boneBox(u, v, top, 6, mirror), none, boneBox(u, v + 6, 0f, 6, mirror), none};
            }
        }
        return bones[limb];
    }

    /** 4-wide mob limbs; mirrored models reuse the right limb textures for the left side. */
    static ModelPart[] mob(boolean mirrored, int limb) {
        // Mirrored models cache in mob and the others in drowned, so each set is built once.
        ModelPart[][] set = mirrored ? mob : drowned;
        if (set == null) {
            ModelPart none = new ModelPart(List.of(), Map.of());
            set = new ModelPart[4][];
            for (int l = 0; l < 4; l++) {
                boolean arm = l < 2, left = l == 0 || l == 2;
                // Unmirrored left limbs use their own textures at v 48. Mirrored ones reuse the
                // right limb texture with flip.
                int u = arm ? (left && !mirrored ? 32 : 40) : (left && !mirrored ? 16 : 0);
                int v = left && !mirrored ? 48 : 16;
                float x = arm ? (left ? -1f : -3f) : -2f;
                float top = arm ? -2f : 0f;
                boolean flip = left && mirrored;
                set[l] = new ModelPart[]{mobBox(u, v, x, top, flip), none,
                        mobBox(u, v + 6, x, 0f, flip), none};
            }
            if (mirrored) mob = set; else drowned = set;
        }
        return set[limb];
    }

    private static ModelPart mobBox(int u, int v, float x, float y, boolean mirror) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("part", CubeListBuilder
                        .create().texOffs(u, v).mirror(mirror)
                        .addBox(x, y, -2f, 4f, 6f, 4f), PartPose.ZERO);
        // Mob limbs map onto a 64x64 texture, bones onto 64x32.
        return LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("part");
    }

    private static ModelPart boneBox(int u, int v, float y, int height, boolean mirror) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("part", CubeListBuilder
                        .create().texOffs(u, v).mirror(mirror)
                        .addBox(-1f, y, -1f, 2f, height, 2f), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32).bakeRoot().getChild("part");
    }

    static ModelPart[] parts(boolean slimArms, int limb) {
        if (slimArms) {
            if (slim == null) slim = build(true);
            return slim[limb];
        }
        if (wide == null) wide = build(false);
        return wide[limb];
    }

    private static ModelPart[][] build(boolean slimArms) {
        // Slim arms are 3 pixels wide; legs stay 4.
        int arm = slimArms ? 3 : 4;
        return new ModelPart[][]{
                // arms: base (32,48) with outer layer (48,48), base (40,16) with outer layer (40,32)
                limb(-1f, arm, 32, 48, 48, 48, -2f, 6),
                limb(slimArms ? -2f : -3f, arm, 40, 16, 40, 32, -2f, 6),
                // legs
                limb(-2f, 4, 16, 48, 0, 48, 0f, 6),
                limb(-2f, 4, 0, 16, 0, 32, 0f, 6),
        };
    }

    private static ModelPart[] limb(float x, int width, int u, int v, int ou, int ov, float top, int half) {
        return new ModelPart[]{
                box(u, v, x, top, width, half, 0f),             // base upper
                box(ou, ov, x, top, width, half, 0.25f),        // outer layer upper
                box(u, v + half, x, 0f, width, half, 0f),       // base lower
                box(ou, ov + half, x, 0f, width, half, 0.25f),  // outer layer lower
        };
    }

    private static ModelPart box(int u, int v, float x, float y, int width, int height, float grow) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("part", CubeListBuilder
                        .create().texOffs(u, v)
                        .addBox(x, y, -2f, width, height, 4f, new CubeDeformation(grow)),
                PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("part");
    }
}
