// Plain stand-in of Minecraft's PlayerModel for running the mod here.
package net.minecraft.client.model.player;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.EquipmentSlot;

/** The player's body: six parts, each with an outer layer as its child. */
public class PlayerModel extends EntityModel<LivingEntityRenderState> {
    public final ModelPart head, hat, body, jacket;
    public final ModelPart leftArm, leftSleeve, rightArm, rightSleeve;
    public final ModelPart leftLeg, leftPants, rightLeg, rightPants;

    /**
     * The slim flag is ignored in this stub, while Minecraft's player model keeps it to shift a
     * held item toward the thinner arm.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        head = root.getChild("head");
        hat = head.getChild("hat");
        body = root.getChild("body");
        jacket = body.getChild("jacket");
        leftArm = root.getChild("left_arm");
        leftSleeve = leftArm.getChild("left_sleeve");
        rightArm = root.getChild("right_arm");
        rightSleeve = rightArm.getChild("right_sleeve");
        leftLeg = root.getChild("left_leg");
        leftPants = leftLeg.getChild("left_pants");
        rightLeg = root.getChild("right_leg");
        rightPants = rightLeg.getChild("right_pants");
    }

    /** The 64x64 player mesh; slim arms are 3 pixels wide. */
    public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeDeformation outer = grow.extend(0.25f);
        int arm = slim ? 3 : 4;
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, grow), PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8, grow.extend(0.5f)), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, grow), PartPose.ZERO)
                .addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        float rightX = slim ? -2 : -3;
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(rightX, -2, -2, arm, 12, 4, grow), PartPose.offset(-5, 2, 0))
                .addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32).addBox(rightX, -2, -2, arm, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, arm, 12, 4, grow), PartPose.offset(5, 2, 0))
                .addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48).addBox(-1, -2, -2, arm, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(-1.9f, 12, 0))
                .addOrReplaceChild("right_pants", CubeListBuilder.create().texOffs(0, 32).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(1.9f, 12, 0))
                .addOrReplaceChild("left_pants", CubeListBuilder.create().texOffs(0, 48).addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }

    /** Armour shells on the 64x32 armour texture: leggings grow by inner, every other slot by outer. */
    public static Map<EquipmentSlot, MeshDefinition> createArmorMeshSet(CubeDeformation inner, CubeDeformation outer) {
        Map<EquipmentSlot, MeshDefinition> set = new EnumMap<>(EquipmentSlot.class);
        set.put(EquipmentSlot.HEAD, armor(outer, true, false, false, false));
        set.put(EquipmentSlot.CHEST, armor(outer, false, true, true, false));
        set.put(EquipmentSlot.LEGS, armor(inner, false, true, false, true));
        set.put(EquipmentSlot.FEET, armor(outer, false, false, false, true));
        return set;
    }

    private static MeshDefinition armor(CubeDeformation grow, boolean head, boolean body, boolean arms, boolean legs) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        if (head) {
            root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, grow), PartPose.ZERO);
            root.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8, grow.extend(0.5f)), PartPose.ZERO);
        }
        if (body) root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, grow), PartPose.ZERO);
        if (arms) {
            root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4, grow), PartPose.offset(-5, 2, 0));
            root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 16).mirror().addBox(-1, -2, -2, 4, 12, 4, grow), PartPose.offset(5, 2, 0));
        }
        if (legs) {
            root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(-1.9f, 12, 0));
            root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(1.9f, 12, 0));
        }
        return mesh;
    }
}
