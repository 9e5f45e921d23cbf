// Plain stand-in of Minecraft's LivingEntityRenderState for running the mod here.
package net.minecraft.client.renderer.entity.state;

/** The render state of a living entity. */
public class LivingEntityRenderState extends EntityRenderState {
}
