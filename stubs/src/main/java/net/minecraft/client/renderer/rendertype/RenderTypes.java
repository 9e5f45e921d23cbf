// Plain stand-in of Minecraft's RenderTypes for running the mod here.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** The render types the mod draws with. */
public final class RenderTypes {
    private RenderTypes() {}

    /**
     * Each method here only pairs a name with the texture, while Minecraft's builds full draw
     * state such as shader and blending.
     */
    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType entityCutoutCull(Identifier texture) { return new RenderType("entity_cutout_cull", texture); }

    public static RenderType armorCutoutNoCull(Identifier texture) { return new RenderType("armor_cutout_no_cull", texture); }

    public static RenderType armorCutoutNoCullGlint(Identifier texture) { return new RenderType("armor_cutout_no_cull_glint", texture); }
}
