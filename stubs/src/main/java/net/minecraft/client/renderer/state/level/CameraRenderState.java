// Plain stand-in of Minecraft's CameraRenderState for running the mod here.
package net.minecraft.client.renderer.state.level;

/** The camera as seen by one frame's render. */
public class CameraRenderState {
}
