// Plain stand-in of Minecraft's LevelRenderer for running the mod here: a frame's world render
// collects what is submitted (entities, custom geometry) so the launcher can print it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    /** What the last frame submitted, with the camera position its coordinates are relative to. */
    public SubmitNodeCollector lastFrame = new SubmitNodeCollector();
    public Vec3 lastCamera = Vec3.ZERO;

    public void renderLevel(Camera camera, float partialTick) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Only entities are submitted, and the frame is kept rather than drawn; Minecraft's
        // renderer also draws sky, terrain, particles and weather.
        submitEntities(new PoseStack(), new CameraRenderState(), collector, partialTick);
        lastFrame = collector;
        lastCamera = camera.position();
    }

    /** Every entity the dispatcher lets through, relative to the camera; not the camera's own in first person. */
    private void submitEntities(PoseStack poseStack, CameraRenderState state, SubmitNodeCollector collector, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.mainCamera();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        Vec3 cam = camera.position();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity.isRemoved() || entity == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
            if (!dispatcher.shouldRender(entity, cam.x, cam.y, cam.z)) continue;
            dispatcher.submit(dispatcher.extractEntity(entity, partialTick), state,
                    entity.getX() - cam.x, entity.getY() - cam.y, entity.getZ() - cam.z, poseStack, collector);
        }
    }
}
