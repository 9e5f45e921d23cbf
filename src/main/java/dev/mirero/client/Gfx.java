/*
 * Holds per-frame render state and runtime textures for the rest of the client. begin stores the
 * frame's collector, copies its base pose and normal matrices, and stores its camera. custom and
 * ground then submit geometry against a new PoseStack rebuilt from those copies, so nothing a
 * caller does to its pose leaks into the next submission. begin must run each frame before
 * collector, custom or ground are used, since they read whatever the last begin stored. register
 * files a NativeImage under a unique id, and readTexture reads pixels back out of such a texture
 * or out of the resources.
 */
package dev.mirero.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Render glue: the frame's collector, base pose and camera, custom geometry,
 * and textures made at runtime.
 */
final class Gfx {

    /** The camera of the frame being drawn, or null before the first one. */
    static CameraRenderState cameraState;

    /** Discards everything; for passes that only collect data. */
    static final VertexConsumer NOWHERE = new VertexConsumer() {
        // Each setter returns the same instance, so chained vertex calls keep going while the data
        // is dropped.
        @Override public VertexConsumer addVertex(float x, float y, float z) { return this; }
        @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setOverlay(int overlay) { return this; }
        @Override public VertexConsumer setLight(int light) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    };

    /**
     * Ground decals are pulled toward the camera by this factor, so they never fight with the
     * block top they lie on.
     */
    private static final float GROUND_PULL = 0.999f;

    /**
     * Counter behind register's ids; incrementAndGet makes the first suffix 1 and never hands out
     * the same number twice, even across threads.
     */
    private static final AtomicInteger REGISTERED = new AtomicInteger();
    /**
     * Filled by copying in begin, so the frame's own PoseStack can be pushed or popped afterwards
     * without moving these.
     */
    private static final Matrix4f BASE_POSE = new Matrix4f();
    private static final Matrix3f BASE_NORMAL = new Matrix3f();
    /**
     * Null until the first begin; collector() returns it as it is.
     */
    private static SubmitNodeCollector collector;

    /** Keeps the frame's collector, a snapshot of its base pose, and its camera. */
    static void begin(SubmitNodeCollector frameCollector, PoseStack poseStack, CameraRenderState camera) {
        collector = frameCollector;
        // set copies the matrix values, so later changes to the frame's stack do not reach
        // BASE_POSE.
        BASE_POSE.set(poseStack.last().pose());
        BASE_NORMAL.set(poseStack.last().normal());
        cameraState = camera;
    }

    static SubmitNodeCollector collector() {
        return collector;
    }

    /** A fresh copy of the frame's base pose each call, free for the caller to change. */
    static PoseStack basePose() {
        // The new stack's top entry is overwritten with the saved pose and normal, which gives the
        // caller its own matrices to scale or translate.
        PoseStack stack = new PoseStack();
        stack.last().pose().set(BASE_POSE);
        stack.last().normal().set(BASE_NORMAL);
        return stack;
    }

    /** Submits geometry drawn by {@code draw}, starting from the base pose. */
    static void custom(RenderType type, SubmitNodeCollector.CustomGeometryRenderer draw) {
        collector().submitCustomGeometry(basePose(), type, draw);
    }

    /** As {@link #custom}, for flat decals lying on the ground. */
    static void ground(RenderType type, SubmitNodeCollector.CustomGeometryRenderer draw) {
        PoseStack pose = basePose();
        // Scaling about the pose's origin shrinks every distance from it: with the origin at the
        // camera, a point 10 blocks away ends up 9.99 blocks away, 0.01 nearer than the surface
        // under it.
        pose.scale(GROUND_PULL, GROUND_PULL, GROUND_PULL);
        collector().submitCustomGeometry(pose, type, draw);
    }

    /**
     * Registers the image as a new texture under an id of its own; every call gets a new id, so
     * the texture manager then holds exactly this texture there.
     */
    static Identifier register(String name, NativeImage image) {
        // The name is lower-cased with the root locale so the path stays valid under any system
        // language; for example, name "Skin" on the third call gives dynamic/skin_3 in the mirero
        // namespace.
        String path = "dynamic/" + name.toLowerCase(Locale.ROOT) + "_" + REGISTERED.incrementAndGet();
        Identifier id = Identifier.fromNamespaceAndPath("mirero", path);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id.toString(), image));
        return id;
    }

    /**
     * A copy of the texture's pixels the caller owns, from a runtime texture or the resources;
     * null when it cannot be read.
     */
    static NativeImage readTexture(Identifier id) {
        Minecraft mc = Minecraft.getInstance();
        // A runtime texture whose pixels are still in memory is copied pixel by pixel; any other
        // texture, or one whose pixels are null, falls through to the resource read below.
        if (mc.getTextureManager().getTexture(id) instanceof DynamicTexture dynamic && dynamic.getPixels() != null) {
            NativeImage source = dynamic.getPixels();
            NativeImage copy = new NativeImage(source.getWidth(), source.getHeight(), false);
            for (int y = 0; y < source.getHeight(); y++) {
                // getPixel and setPixelABGR use different channel orders, so each pixel passes
                // through abgr on the way.
                for (int x = 0; x < source.getWidth(); x++) copy.setPixelABGR(x, y, abgr(source, x, y));
            }
            return copy;
        }
        // orElseThrow turns a missing resource into an exception, which the catch maps to null, as
        // it does for unreadable or undecodable data; try-with-resources closes the stream in
        // every case.
        try (InputStream in = mc.getResourceManager().getResource(id).orElseThrow().open()) {
            return NativeImage.read(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The pixel in ABGR order, the order setPixelABGR writes. */
    static int abgr(NativeImage image, int x, int y) {
        int argb = image.getPixel(x, y);
        // Swaps the lowest byte with the third while keeping the top and second bytes, so
        // 0x11223344 becomes 0x11443322. The final & 0xFF also drops the sign bits that >> copies
        // in when the top byte is 0x80 or more.
        return (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF;
    }

    private Gfx() {}
}
