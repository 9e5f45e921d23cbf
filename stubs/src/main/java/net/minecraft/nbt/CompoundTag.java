// Plain stand-in of Minecraft's CompoundTag for running the mod here.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Keyed values: nested tags, strings and numbers (booleans are stored as bytes). */
public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public DataResult<CompoundTag> decodeJson(JsonElement json) {
            return json.isJsonObject() ? DataResult.success(fromJson(json.getAsJsonObject())) : DataResult.error("Not a compound: " + json);
        }
        public JsonElement encodeJson(CompoundTag tag) { return tag.toJson(); }
    };

    private final Map<String, Object> values = new LinkedHashMap<>();

    public int size() { return values.size(); }

    /**
     * Returns the tag just stored, whereas the game's CompoundTag returns the value that was under
     * the key before, or null.
     */
    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void putString(String key, String value) { values.put(key, value); }

    public CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    /** Copies the other tag's entries into this one. */
    public CompoundTag merge(CompoundTag other) {
        // A nested compound replaces the one under the same key here, unlike the game, which
        // merges two nested compounds key by key.
        other.values.forEach((k, v) -> values.put(k, v instanceof Tag t ? t.copy() : v));
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        values.forEach((k, v) -> out.values.put(k, v instanceof Tag t ? t.copy() : v));
        return out;
    }

    private JsonObject toJson() {
        JsonObject o = new JsonObject();
        values.forEach((k, v) -> o.add(k, v instanceof CompoundTag c ? c.toJson()
                : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v))));
        return o;
    }

    private static CompoundTag fromJson(JsonObject o) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) tag.values.put(e.getKey(), fromJson(v.getAsJsonObject()));
            else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) tag.values.put(e.getKey(), number(v.getAsBigDecimal()));
            else if (v.isJsonPrimitive()) tag.values.put(e.getKey(), v.getAsString());
        }
        return tag;
    }

    private static Number number(java.math.BigDecimal d) {
        if (d.scale() > 0 && d.stripTrailingZeros().scale() > 0) return d.doubleValue();
        long l = d.longValue();
        return l == (byte) l ? (Number) (byte) l : l == (int) l ? (Number) (int) l : (Number) l;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return toJson().toString(); }
}
