// Plain stand-in of Minecraft's VertexConsumer for running the mod here.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

/** Receives vertices one attribute at a time, starting with addVertex. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(p.x, p.y, p.z);
    }

    /**
     * Clamps to 0..1 and rounds, so 0.5 gives 128; the game drops the fraction without clamping,
     * giving 127.
     */
    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor(channel(red), channel(green), channel(blue), channel(alpha));
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(x, y, z, new Vector3f());
        if (n.lengthSquared() > 0) n.normalize();
        return setNormal(n.x, n.y, n.z);
    }

    private static int channel(float value) { return Math.round(Math.max(0, Math.min(1, value)) * 255); }
}
