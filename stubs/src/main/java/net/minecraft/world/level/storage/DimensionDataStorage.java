// Plain stand-in of Minecraft's DimensionDataStorage for running the mod here.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** The saved data of one level, by type; kept in memory. */
public class DimensionDataStorage {
    public final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> type.constructor().get());
    }
}
