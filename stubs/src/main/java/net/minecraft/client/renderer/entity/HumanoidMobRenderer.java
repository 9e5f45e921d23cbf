// Plain stand-in of Minecraft's humanoid mob renderers for running the mod here: zombies, husks,
// drowned, skeletons, strays and wither skeletons, each drawn with its texture.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

public class HumanoidMobRenderer extends LivingEntityRenderer<Mob, LivingEntityRenderState, EntityModel<LivingEntityRenderState>> {
    private final Identifier texture;

    public HumanoidMobRenderer(String texture) {
        // No model is built here; Minecraft's renderers bake one from the entity model layers.
        super(null);
        this.texture = Identifier.withDefaultNamespace("textures/entity/" + texture + ".png");
    }

    @Override public LivingEntityRenderState createRenderState() { return new LivingEntityRenderState(); }
    @Override public Identifier getTextureLocation(LivingEntityRenderState state) { return texture; }

    /** Adds the renderer of each humanoid mob. */
    static void addTo(Map<Object, EntityRenderer<?, ?>> renderers) {
        // All six share this one class and differ only in texture, while Minecraft gives each its
        // own renderer class and model.
        renderers.put(EntityTypes.ZOMBIE, new HumanoidMobRenderer("zombie/zombie"));
        renderers.put(EntityTypes.HUSK, new HumanoidMobRenderer("zombie/husk"));
        renderers.put(EntityTypes.DROWNED, new HumanoidMobRenderer("zombie/drowned"));
        renderers.put(EntityTypes.SKELETON, new HumanoidMobRenderer("skeleton/skeleton"));
        renderers.put(EntityTypes.STRAY, new HumanoidMobRenderer("skeleton/stray"));
        renderers.put(EntityTypes.WITHER_SKELETON, new HumanoidMobRenderer("skeleton/wither_skeleton"));
    }
}
