// Plain stand-in of Minecraft's TextureManager for running the mod here.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** Textures by id. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /** Replaces and closes any texture already under the id. */
    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** Every registered texture by id. */
    public Map<Identifier, AbstractTexture> all() { return textures; }

    /** The texture under the id, or null. */
    public AbstractTexture getTexture(Identifier id) { return textures.get(id); }

    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }
}
