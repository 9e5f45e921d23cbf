// Plain stand-in of Minecraft's EntityRenderer for running the mod here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;

/** Turns entities of type T into render states of type S. */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        // Fills only type, height and light here; Minecraft's extraction also sets position,
        // width, name tag and more.
        S state = createRenderState();
        state.entityType = entity.getType();
        state.boundingBoxHeight = entity.getBbHeight();
        state.lightCoords = LightCoordsUtil.getLightCoords(entity.level(), entity.blockPosition());
        return state;
    }
}
