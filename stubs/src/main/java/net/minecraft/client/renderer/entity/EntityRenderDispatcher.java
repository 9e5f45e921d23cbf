// Plain stand-in of Minecraft's EntityRenderDispatcher for running the mod here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;

/** Finds each entity's renderer and submits entities. */
public class EntityRenderDispatcher {
    /** Renderers by entity type, filled when the game loads them. */
    public final Map<Object, EntityRenderer<?, ?>> renderers = new HashMap<>();

    { HumanoidMobRenderer.addTo(renderers); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    /** Whether the entity is drawn this frame: within 128 blocks of the camera. */
    public <E extends Entity> boolean shouldRender(E entity, double camX, double camY, double camZ) {
        // Only a fixed 128-block distance test here; Minecraft asks the entity's renderer, which
        // also culls against the view frustum.
        return entity.distanceToSqr(new net.minecraft.world.phys.Vec3(camX, camY, camZ)) < 128 * 128;
    }

    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        EntityRenderer<? super E, ?> renderer = getRenderer(entity);
        if (renderer != null) return renderer.createRenderState(entity, partialTick);
        EntityRenderState state = new EntityRenderState();
        state.entityType = entity.getType();
        state.boundingBoxHeight = entity.getBbHeight();
        state.lightCoords = LightCoordsUtil.getLightCoords(entity.level(), entity.blockPosition());
        return state;
    }

    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        // Hands the state straight to the collector; Minecraft's dispatcher has the entity's
        // renderer submit its model and also adds the shadow and flames.
        collector.submitEntity(poseStack, state);
        poseStack.popPose();
    }
}
