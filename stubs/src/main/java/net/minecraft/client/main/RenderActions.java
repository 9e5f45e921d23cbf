// Plain stand-in of what a player sees of a frame, for running the mod here: status prints what the
// last frame drew, and `textures DIR` writes every texture made at run time as PNG.
package net.minecraft.client.main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class RenderActions {
    static void register() {
        Main.ACTIONS.put("textures", args -> {
            Path dir = Path.of(args[0]);
            Files.createDirectories(dir);
            for (var e : Main.mc.getTextureManager().all().entrySet()) {
                if (e.getValue() instanceof DynamicTexture texture && texture.getPixels() != null) {
                    Path file = dir.resolve(e.getKey().getPath().replace('/', '_') + ".png");
                    texture.getPixels().writeToFile(file);
                    System.out.println("file written: " + file);
                }
            }
        });
        Main.STATUS.add(RenderActions::status);
    }

    /** Per render type and texture: the quads and their bounds in the world; then the entities drawn. */
    private static void status() {
        Vec3 cam = Main.mc.levelRenderer.lastCamera;
        Map<String, double[]> drawn = new LinkedHashMap<>();
        StringBuilder entities = new StringBuilder();
        for (Object submitted : Main.mc.levelRenderer.lastFrame.submissions) {
            if (submitted instanceof SubmitNodeCollector.CustomGeometry geometry && !geometry.vertices().isEmpty()) {
                String key = geometry.type().name() + (geometry.type().texture() == null ? "" : " " + geometry.type().texture());
                double[] b = drawn.computeIfAbsent(key, k -> new double[] {0, 1e9, 1e9, 1e9, -1e9, -1e9, -1e9});
                b[0] += geometry.vertices().size() / 4.0;
                for (SubmitNodeCollector.Vertex v : geometry.vertices()) {
                    double[] p = {v.x() + cam.x, v.y() + cam.y, v.z() + cam.z};
                    for (int i = 0; i < 3; i++) {
                        b[1 + i] = Math.min(b[1 + i], p[i]);
                        b[4 + i] = Math.max(b[4 + i], p[i]);
                    }
                }
            } else if (submitted instanceof SubmitNodeCollector.EntitySubmit entity) {
                Vec3 at = new Vec3(entity.pose().m30() + cam.x, entity.pose().m31() + cam.y, entity.pose().m32() + cam.z);
                entities.append(String.format(Locale.ROOT, " %s@%.1f,%.1f,%.1f", entity.state().entityType.id(), at.x, at.y, at.z));
            }
        }
        drawn.forEach((key, b) -> System.out.printf(Locale.ROOT, "drawn %s: %d quads, bounds %.2f %.2f %.2f to %.2f %.2f %.2f%n",
                key, (int) b[0], b[1], b[2], b[3], b[4], b[5], b[6]));
        System.out.println("entities drawn:" + entities);
    }

    private RenderActions() {}
}
