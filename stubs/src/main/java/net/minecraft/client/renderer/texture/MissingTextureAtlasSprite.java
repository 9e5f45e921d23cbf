// Plain stand-in of Minecraft's MissingTextureAtlasSprite for running the mod here.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** The texture shown when one is missing. */
public final class MissingTextureAtlasSprite {
    private static final Identifier LOCATION = Identifier.withDefaultNamespace("missingno");

    private MissingTextureAtlasSprite() {}

    public static Identifier getLocation() { return LOCATION; }
}
