// Plain stand-in of Minecraft's SubmitNodeCollector for running the mod here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;

/** Keeps everything submitted during a frame, in order; custom geometry is recorded vertex by vertex. */
public class SubmitNodeCollector {
    /**
     * In Minecraft, SubmitNodeCollector is an interface whose submissions are rendered later; this
     * class only records each call in order.
     */
    public final List<Object> submissions = new ArrayList<>();

    /** Draws geometry into the consumer, starting from the given pose. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack poseStack, VertexConsumer consumer);
    }

    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float nx, float ny, float nz) {}

    public record CustomGeometry(RenderType type, List<Vertex> vertices) {}

    public record Flame(Matrix4f pose, EntityRenderState state, Quaternionf rotation) {}

    public record EntitySubmit(Matrix4f pose, EntityRenderState state) {}

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        Recorder recorder = new Recorder();
        renderer.render(poseStack, recorder);
        submissions.add(new CustomGeometry(type, recorder.finish()));
    }

    public void submitFlame(PoseStack poseStack, EntityRenderState state, Quaternionfc rotation) {
        submissions.add(new Flame(new Matrix4f(poseStack.last().pose()), state, new Quaternionf(rotation)));
    }

    public void submitEntity(PoseStack poseStack, EntityRenderState state) {
        submissions.add(new EntitySubmit(new Matrix4f(poseStack.last().pose()), state));
    }

    /** Builds vertices from the attributes set after each addVertex. */
    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> done = new ArrayList<>();
        private float x, y, z, u, v, nx, ny, nz;
        private int color = -1, overlay, light;
        private boolean open;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            flush();
            this.x = x;
            this.y = y;
            this.z = z;
            // Attributes a renderer leaves unset default to opaque white and zero here, while
            // Minecraft's buffer builder throws for a vertex that lacks an element its format
            // needs.
            color = -1;
            u = v = nx = ny = nz = 0;
            overlay = light = 0;
            open = true;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            this.overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            this.light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }

        private void flush() {
            if (open) done.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
            open = false;
        }

        List<Vertex> finish() {
            flush();
            return List.copyOf(done);
        }
    }
}
