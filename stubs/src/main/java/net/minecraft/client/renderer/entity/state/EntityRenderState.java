// Plain stand-in of Minecraft's EntityRenderState for running the mod here.
package net.minecraft.client.renderer.entity.state;

/** What a renderer needs of an entity for one frame. */
public class EntityRenderState {
    public net.minecraft.world.entity.EntityType<?> entityType;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public int lightCoords;
}
