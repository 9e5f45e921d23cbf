// Plain stand-in of Minecraft's LivingEntityRenderer for running the mod here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/** A renderer drawing a living entity with model M and a texture. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected final M model;

    /**
     * Takes only the model; Minecraft's constructor also takes the renderer context and a shadow
     * radius.
     */
    protected LivingEntityRenderer(M model) { this.model = model; }

    public abstract Identifier getTextureLocation(S state);
}
