// Plain stand-in of Minecraft's EntityModel for running the mod here.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** A baked model drawn from render states of type S. */
public abstract class EntityModel<S extends EntityRenderState> {
    /**
     * Only the root part is kept; Minecraft's EntityModel also poses its parts in setupAnim.
     */
    protected final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }
}
