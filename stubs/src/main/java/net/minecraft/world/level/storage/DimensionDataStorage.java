// Plain stand-in of Minecraft's DimensionDataStorage for running the mod here.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** The saved data of one level, by type: read from its folder on first use, written by save. */
public class DimensionDataStorage {
    public final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();
    /** The level's data folder; null keeps everything in memory. */
    public Path dir;

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Path file = file(type);
            if (file == null || !Files.exists(file)) return type.constructor().get();
            try {
                // Reads JSON and ignores dataFixType, where Minecraft reads NBT files and upgrades
                // them with the data fixer.
                return type.codec().decodeJson(JsonParser.parseString(Files.readString(file))).result().orElseThrow();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every changed entry to its file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAll() throws IOException {
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            Path file = file(e.getKey());
            if (file == null || !e.getValue().isDirty()) continue;
            Files.createDirectories(file.getParent());
            // Writes plain JSON here; Minecraft writes compressed NBT .dat files.
            Files.writeString(file, ((SavedDataType) e.getKey()).codec().encodeJson(e.getValue()).toString());
            e.getValue().setDirty(false);
        }
    }

    private Path file(SavedDataType<?> type) {
        return dir == null ? null : dir.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }
}
