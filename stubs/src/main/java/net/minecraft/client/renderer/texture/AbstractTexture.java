// Plain stand-in of Minecraft's AbstractTexture for running the mod here.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager can hold. */
public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Frees nothing here; Minecraft's releases the GPU texture.
     */
    @Override
    public void close() {}
}
