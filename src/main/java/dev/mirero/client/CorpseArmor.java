package dev.mirero.client;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.phys.Vec3;

/**
 * Armor on the corpse, drawn on the ragdoll's own frames. Pieces follow the
 * body's effects: a missing piece is skipped and the texture may be swapped.
 */
final class CorpseArmor {

    /**
     * Both caches fill on first use and are never cleared. Shells are baked once per slot, and
     * definitions are read once per asset id, including failed reads.
     */
    private static final Map<EquipmentSlot, ModelPart> MODELS = new EnumMap<>(EquipmentSlot.class);
    private static final Map<ResourceKey<EquipmentAsset>, EquipmentClientInfo> ASSETS = new HashMap<>();

    /** Ragdoll part the piece hangs off, and its name in the baked model. */
    private record Piece(WoundPainter.Part part, String child) {}

    /** Model parts drawn for a slot. */
    private static Piece[] pieces(EquipmentSlot slot) {
        // CHEST and LEGS both draw a "body" piece, so a corpse with both draws two shells over the
        // torso. HEAD hangs both head and hat on the ragdoll head.
        return switch (slot) {
            case HEAD -> new Piece[]{
                    new Piece(WoundPainter.Part.HEAD, "head"),
                    new Piece(WoundPainter.Part.HEAD, "hat")};
            case CHEST -> new Piece[]{
                    new Piece(WoundPainter.Part.BODY, "body"),
                    new Piece(WoundPainter.Part.RIGHT_ARM, "right_arm"),
                    new Piece(WoundPainter.Part.LEFT_ARM, "left_arm")};
            case LEGS -> new Piece[]{
                    new Piece(WoundPainter.Part.BODY, "body"),
                    new Piece(WoundPainter.Part.RIGHT_LEG, "right_leg"),
                    new Piece(WoundPainter.Part.LEFT_LEG, "left_leg")};
            case FEET -> new Piece[]{
                    new Piece(WoundPainter.Part.RIGHT_LEG, "right_leg"),
                    new Piece(WoundPainter.Part.LEFT_LEG, "left_leg")};
            default -> new Piece[0];
        };
    }

    static void render(Ragdoll body, Vec3 camera, float[] bodyTint, int light) {
        // Once decay starts, armor keeps its own colour and stays as visible
        // as the flesh or the bones, whichever is more.
        float[] tint = body.decay >= 0
                ? new float[]{1, 1, 1, Math.max(bodyTint[3], CorpseDecay.boneAlpha(body))}
                : bodyTint;
        // Below half visibility no armor is drawn at all, rather than fading with the body.
        if (tint[3] < 0.5f) return;

        // The slots are drawn feet first and head last, so the chest shell is drawn after the
        // leggings over the shared torso.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack stack = body.armor[slot.getIndex()];
            Equippable equippable = stack.isEmpty() ? null : stack.get(DataComponents.EQUIPPABLE);
            // A stack is skipped unless it is equippable, belongs to the slot it sits in, and
            // names an equipment asset.
            if (equippable == null || equippable.slot() != slot || equippable.assetId().isEmpty()) continue;

            EquipmentClientInfo info = asset(equippable.assetId().get());
            // Leggings take their textures from their own layer type. Every other slot uses the
            // humanoid layers.
            EquipmentClientInfo.LayerType layerType = slot == EquipmentSlot.LEGS
                    ? EquipmentClientInfo.LayerType.HUMANOID_LEGGINGS : EquipmentClientInfo.LayerType.HUMANOID;
            ModelPart root = model(slot);
            WoundPainter.Part missing = body.effects.armorMissingPiece(slot, stack);
            // A dye of 0 means undyed.
            int dye = DyedItemColor.getOrDefault(stack, 0);

            for (EquipmentClientInfo.Layer layer : info.getLayers(layerType)) {
                int rgb = colorForLayer(layer, dye);
                // A dyeable layer with neither a dye nor an undyed colour is not drawn.
                if (rgb == 0) continue;
                // Each layer scales its own copy, so one layer's colour never carries into the
                // next.
                float[] color = tint.clone();
                // For example, rgb 0xFF8040 keeps red, halves green (128/255 ≈ 0.50) and quarters
                // blue (64/255 ≈ 0.25).
                color[0] *= ((rgb >> 16) & 0xFF) / 255f;
                color[1] *= ((rgb >> 8) & 0xFF) / 255f;
                color[2] *= (rgb & 0xFF) / 255f;
                // Effects may replace the layer's texture.
                Identifier texture = body.effects.armorTexture(layer.getTextureLocation(layerType), stack);
                var type = stack.hasFoil()
                        ? RenderTypes.armorCutoutNoCullGlint(texture)
                        : RenderTypes.armorCutoutNoCull(texture);
                Gfx.custom(type, (poseStack, vc) -> {
                    for (Piece piece : pieces(slot)) {
                        // The piece the effects report as missing is left out. A name the slot's
                        // mesh lacks is skipped rather than looked up.
                        if (piece.part == missing || !root.hasChild(piece.child)) continue;
                        body.renderOnFrames(poseStack, vc, camera, light, color, piece.part, root.getChild(piece.child));
                    }
                });
            }
        }
    }

    /**
     * Tint for a layer: the dye, or the undyed colour, for dyeable layers and
     * white otherwise. 0 means the layer is skipped.
     */
    private static int colorForLayer(EquipmentClientInfo.Layer layer, int dye) {
        if (layer.dyeable().isPresent()) {
            // The undyed colour is forced opaque. With none given, this yields 0 and the layer is
            // dropped.
            int undyed = layer.dyeable().get().colorWhenUndyed().map(ARGB::opaque).orElse(0);
            return dye != 0 ? dye : undyed;
        }
        return 0xFFFFFFFF;
    }

    /** The vanilla armor shell, sized for the slot, without the wearer. */
    private static ModelPart model(EquipmentSlot slot) {
        return MODELS.computeIfAbsent(slot, equipmentSlot -> {
            var mesh = PlayerModel.createArmorMeshSet(new CubeDeformation(0.5f), new CubeDeformation(1.0f)).get(equipmentSlot);
            // The slot's shell comes from the armor mesh set with its cubes inflated by 0.5 or
            // 1.0, on a 64x32 texture.
            ModelPart root = LayerDefinition.create(mesh, 64, 32).bakeRoot();
            // The ragdoll frames place the parts, so every part starts at the origin.
            for (String child : new String[]{"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
                if (root.hasChild(child)) {
                    ModelPart part = root.getChild(child);
                    part.setPos(0, 0, 0);
                    part.setRotation(0, 0, 0);
                    // Forced visible so every listed child draws whenever the slot lists it.
                    part.visible = true;
                }
            }
            return root;
        });
    }

    /** Loads and caches the equipment definition of an asset; empty if it can't be read. */
    private static EquipmentClientInfo asset(ResourceKey<EquipmentAsset> id) {
        // A missing or unparsable file caches an empty definition with no layers. The asset then
        // draws nothing and is never read again.
        return ASSETS.computeIfAbsent(id, key -> {
            // For example, key path "iron" becomes "equipment/iron.json" in the same namespace.
            Identifier file = key.identifier().withPath(path -> "equipment/" + path + ".json");
            try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
                return EquipmentClientInfo.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .result().orElse(new EquipmentClientInfo(Map.of(), List.of()));
            } catch (Exception e) {
                return new EquipmentClientInfo(Map.of(), List.of());
            }
        });
    }

    private CorpseArmor() {}
}
