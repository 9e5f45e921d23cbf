package dev.mirero.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * The corpse decays in stages. The flesh darkens and fades while rot dust
 * rises from it and a skeleton shows through; then the bones crumble with a
 * sound and bone dust, and fade away.
 */
final class CorpseDecay {

    /** When the flesh has fully rotted. */
    static final int ROTTED = 60;
    /** When the bones start to crumble. */
    static final int CRUMBLE = 110;
    /** When the bones are gone. */
    static final int END = 170;

    private static final Identifier SKELETON = Identifier.parse("textures/entity/skeleton/skeleton.png");
    private static final DustParticleOptions ROT = new DustParticleOptions(ARGB.colorFromFloat(1f, 0.22f, 0.24f, 0.12f), 1.0f);
    private static final BlockParticleOption BONE = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BONE_BLOCK.defaultBlockState());
    /**
     * Baked on first draw and shared by every corpse.
     */
    private static ModelPart bones;

    static void start(Ragdoll body) {
        // Decay only starts from a negative counter, so calling this again does not restart it.
        if (body.decay < 0) body.decay = 0;
    }

    static void tick(Ragdoll body, Level level) {
        if (body.decay < 0) return;
        body.decay++;
        RandomSource random = level.getRandom();

        // While the flesh rots, roughly one tick in three sends up a rot particle.
        if (body.decay < ROTTED && random.nextInt(3) == 0) {
            // Rot dust rises from a random point of the body.
            Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
            level.addParticle(ROT, p.x + random.nextGaussian() * 0.15, p.y + 0.1, p.z + random.nextGaussian() * 0.15, 0, 0.02, 0);
        }

        // The sound plays exactly once, on the tick the counter reaches CRUMBLE.
        if (body.decay == CRUMBLE) {
            Vector3d c = body.torsoCenter();
            level.playLocalSound(c.x, c.y, c.z, SoundEvents.BONE_BLOCK_BREAK, SoundSource.PLAYERS, 0.8f, 0.8f, false);
        }
        // Three dust particles per tick from CRUMBLE up to END. Past END the counter keeps rising
        // but emits nothing.
        if (body.decay >= CRUMBLE && body.decay < END) {
            for (int i = 0; i < 3; i++) {
                Vector3d p = body.particle(random.nextInt(Ragdoll.COUNT));
                ParticleOptions dust = random.nextBoolean() ? BONE : ParticleTypes.WHITE_ASH;
                level.addParticle(dust, p.x + random.nextGaussian() * 0.1, p.y, p.z + random.nextGaussian() * 0.1, 0, 0.02, 0);
            }
        }
    }

    /** Tints the body as it rots; a bony body only fades with its bones. */
    static void rot(Ragdoll body, float[] tint) {
        // A bony body never darkens. Only its alpha falls, with the bones.
        if (body.bony) {
            tint[3] *= boneAlpha(body);
            return;
        }
        if (body.decay < 0) return; // not decaying yet

        // For example, decay 30 gives rotting 0.5, and red is scaled by 0.71.
        float rotting = Math.min(1f, body.decay / (float) ROTTED);
        // Gray and dark towards black.
        tint[0] *= Mth.lerp(rotting, 1f, 0.42f);
        tint[1] *= Mth.lerp(rotting, 1f, 0.45f);
        tint[2] *= Mth.lerp(rotting, 1f, 0.30f);
        // The flesh fades out between ticks 15 and 60, slowly at first.
        float slipping = Mth.clamp((body.decay - 15) / 45f, 0f, 1f);
        tint[3] *= 1f - slipping * slipping;
    }

    /** How visible the bones are right now, from nothing to solid and back to nothing. */
    static float boneAlpha(Ragdoll body) {
        if (body.bony && body.decay < CRUMBLE) return 1f;
        // Bony bodies fade over 60 ticks from CRUMBLE. At 140 alpha is 0.5, and from END on it
        // stays 0.
        if (body.bony) return Math.max(0f, 1f - (body.decay - CRUMBLE) / 60f);
        if (body.decay < 10) return 0f;
        // For example, decay 30 gives 0.5.
        if (body.decay < 50) return (body.decay - 10) / 40f; // through the last folds of skin
        if (body.decay < CRUMBLE) return 1f;
        return Math.max(0f, 1f - (body.decay - CRUMBLE) / 60f);
    }

    static void renderBones(Ragdoll body, Vec3 camera, int light) {
        float alpha = boneAlpha(body);
        // A bony body draws no extra skeleton over itself.
        if (alpha <= 0f || body.bony) return;

        if (bones == null) {
            bones = SkeletonModel.createBodyLayer().bakeRoot();
            for (String child : new String[]{"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
                ModelPart part = bones.getChild(child);
                part.setPos(0, 0, 0);
                part.setRotation(0, 0, 0);
            }
        }
        // Off-white bones, faded by the current bone alpha.
        float[] color = {0.92f, 0.9f, 0.84f, alpha};
        ModelPart model = bones;
        Gfx.custom(RenderTypes.entityTranslucent(SKELETON), (poseStack, vc) -> {
            body.renderOnFrames(poseStack, vc, camera, light, color, WoundPainter.Part.HEAD, model.getChild("head"));
            body.renderOnFrames(poseStack, vc, camera, light, color, WoundPainter.Part.BODY, model.getChild("body"));
            body.renderOnFrames(poseStack, vc, camera, light, color, WoundPainter.Part.RIGHT_ARM, model.getChild("right_arm"));
            body.renderOnFrames(poseStack, vc, camera, light, color, WoundPainter.Part.LEFT_ARM, model.getChild("left_arm"));
            body.renderOnFrames(poseStack, vc, camera, light, color, WoundPainter.Part.RIGHT_LEG, model.getChild("right_leg"));
            body.renderOnFrames(poseStack, vc, camera, light, color, WoundPainter.Part.LEFT_LEG, model.getChild("left_leg"));
        });
    }

    private CorpseDecay() {}
}
