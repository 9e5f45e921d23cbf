// Plain stand-in of Minecraft's EquipmentClientInfo for running the mod here.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

/**
 * The texture layers of an equipment asset, read from JSON such as
 * {"layers": {"humanoid": [{"texture": "minecraft:iron", "dyeable": {"color_when_undyed": -1}}]}}.
 */
public record EquipmentClientInfo(Map<LayerType, List<Layer>> layers, List<Layer> otherLayers) {
    public static final Codec<EquipmentClientInfo> CODEC = new Codec<>() {
        @Override
        public DataResult<EquipmentClientInfo> decodeJson(JsonElement json) {
            Map<LayerType, List<Layer>> layers = new EnumMap<>(LayerType.class);
            JsonObject byType = json.getAsJsonObject().getAsJsonObject("layers");
            if (byType == null) return DataResult.error("no layers");
            for (LayerType type : LayerType.values()) {
                // Keys other than these two layer types are skipped silently here; Minecraft knows
                // many more layer types, such as wings and animal bodies, and its codec rejects
                // unknown ones.
                if (!byType.has(type.id)) continue;
                List<Layer> list = new ArrayList<>();
                for (JsonElement e : byType.getAsJsonArray(type.id)) {
                    JsonObject layer = e.getAsJsonObject();
                    JsonObject dye = layer.getAsJsonObject("dyeable");
                    Optional<Dyeable> dyeable = dye == null ? Optional.empty() : Optional.of(new Dyeable(
                            dye.has("color_when_undyed") ? Optional.of(dye.get("color_when_undyed").getAsInt()) : Optional.empty()));
                    list.add(new Layer(Identifier.parse(layer.get("texture").getAsString()), dyeable));
                }
                layers.put(type, List.copyOf(list));
            }
            return DataResult.success(new EquipmentClientInfo(layers, List.of()));
        }

        @Override
        public JsonElement encodeJson(EquipmentClientInfo info) {
            JsonObject byType = new JsonObject();
            info.layers.forEach((type, list) -> {
                JsonArray array = new JsonArray();
                for (Layer layer : list) {
                    JsonObject o = new JsonObject();
                    o.add("texture", new JsonPrimitive(layer.textureId.toString()));
                    layer.dyeable.ifPresent(d -> {
                        JsonObject dye = new JsonObject();
                        d.colorWhenUndyed.ifPresent(c -> dye.add("color_when_undyed", new JsonPrimitive(c)));
                        o.add("dyeable", dye);
                    });
                    array.add(o);
                }
                byType.add(type.id, array);
            });
            JsonObject root = new JsonObject();
            root.add("layers", byType);
            return root;
        }
    };

    /** The layers of a type, or the other layers when the type has none. */
    public List<Layer> getLayers(LayerType type) { return layers.getOrDefault(type, otherLayers); }

    public enum LayerType {
        HUMANOID("humanoid"), HUMANOID_LEGGINGS("humanoid_leggings");

        final String id;

        LayerType(String id) { this.id = id; }
    }

    /** A texture drawn over the model, optionally tinted by dye. */
    public record Layer(Identifier textureId, Optional<Dyeable> dyeable) {
        /** textures/entity/equipment/<type>/<path>.png */
        public Identifier getTextureLocation(LayerType type) {
            return textureId.withPath(path -> "textures/entity/equipment/" + type.id + "/" + path + ".png");
        }
    }

    public record Dyeable(Optional<Integer> colorWhenUndyed) {}
}
