// Plain stand-in of Minecraft's ModelPart for running the mod here.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

/** A node of a model: boxes in pixels, placed by its pose, with named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("no child " + name);
        return child;
    }

    /** Draws this part and its children; color is ARGB. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.rotate(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
        for (Cube cube : cubes) cube.emit(poseStack.last(), consumer, light, overlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, color);
        poseStack.popPose();
    }

    /** A box with its six faces unwrapped from one texture corner. */
    public static final class Cube {
        /** Per face: four corners (x, y, z as 0 for min or 1 for max), the normal, then u0 v0 u1 v1 in pixels. */
        private final float[][] faces = new float[6][];
        private final float minX, minY, minZ, maxX, maxY, maxZ, texWidth, texHeight;

        public Cube(int u, int v, float x, float y, float z, float width, float height, float depth,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            minX = x - growX;
            minY = y - growY;
            minZ = z - growZ;
            maxX = x + width + growX;
            maxY = y + height + growY;
            maxZ = z + depth + growZ;
            this.texWidth = texWidth;
            this.texHeight = texHeight;
            float w = width, h = height, d = depth;
            // Strip of sides at v + d: east, north, west, south; top and bottom above it.
            float[] east = {u, v + d, u + d, v + d + h};
            float[] north = {u + d, v + d, u + d + w, v + d + h};
            float[] west = {u + d + w, v + d, u + d + w + d, v + d + h};
            float[] south = {u + d + w + d, v + d, u + d + w + d + w, v + d + h};
            float[] up = {u + d, v, u + d + w, v + d};
            float[] down = {u + d + w, v, u + d + w + w, v + d};
            if (mirror) {
                float[] swap = east;
                east = west;
                west = swap;
                for (float[] r : new float[][]{east, north, west, south, up, down}) {
                    float t = r[0];
                    r[0] = r[2];
                    r[2] = t;
                }
            }
            faces[0] = face(new int[]{0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 1, 1}, -1, 0, 0, east);
            faces[1] = face(new int[]{0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0}, 0, 0, -1, north);
            faces[2] = face(new int[]{1, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 0}, 1, 0, 0, west);
            faces[3] = face(new int[]{1, 0, 1, 0, 0, 1, 0, 1, 1, 1, 1, 1}, 0, 0, 1, south);
            faces[4] = face(new int[]{0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 0, 0}, 0, -1, 0, up);
            faces[5] = face(new int[]{0, 1, 0, 1, 1, 0, 1, 1, 1, 0, 1, 1}, 0, 1, 0, down);
        }

        private static float[] face(int[] corners, float nx, float ny, float nz, float[] uv) {
            float[] f = new float[19];
            for (int i = 0; i < 12; i++) f[i] = corners[i];
            f[12] = nx;
            f[13] = ny;
            f[14] = nz;
            System.arraycopy(uv, 0, f, 15, 4);
            return f;
        }

        void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
            int a = color >>> 24, r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
            // All six faces are always drawn in this stub, unlike Minecraft's Cube, which takes a
            // set of visible faces and builds only those.
            for (float[] f : faces) {
                // Corners run u0v0, u1v0, u1v1, u0v1 around the face.
                float[][] uv = {{f[15], f[16]}, {f[17], f[16]}, {f[17], f[18]}, {f[15], f[18]}};
                for (int c = 0; c < 4; c++) {
                    float px = f[c * 3] == 0 ? minX : maxX;
                    float py = f[c * 3 + 1] == 0 ? minY : maxY;
                    float pz = f[c * 3 + 2] == 0 ? minZ : maxZ;
                    consumer.addVertex(pose.pose(), px / 16f, py / 16f, pz / 16f).setColor(r, g, b, a)
                            .setUv(uv[c][0] / texWidth, uv[c][1] / texHeight).setOverlay(overlay)
                            .setLight(light).setNormal(pose, f[12], f[13], f[14]);
                }
            }
        }
    }
}
