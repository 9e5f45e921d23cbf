/*
 * Keeps one compound of per-player NBT entries, keyed by UUID string, as saved data on the
 * server's overworld. get returns a copy of a player's entry, or an empty compound if there is
 * none; put replaces the entry and marks the store dirty so the next save writes it.
 */
package dev.mirero.platform;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persists per-player NBT in the overworld's saved data, keyed by UUID.
 */
public final class PlayerDataStore extends SavedData {

    private static final Codec<PlayerDataStore> CODEC =
            CompoundTag.CODEC.xmap(PlayerDataStore::new, store -> store.tag);

    private static final SavedDataType<PlayerDataStore> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("mirero", "players"),
            () -> new PlayerDataStore(new CompoundTag()),
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final CompoundTag tag;

    private PlayerDataStore(CompoundTag tag) {
        this.tag = tag;
    }

    private static PlayerDataStore of(ServerPlayer player) {
        // Always uses the overworld's storage, so every dimension reaches the same store; the
        // first call creates an empty one.
        return player.level().getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public static CompoundTag get(ServerPlayer player) {
        // Copied so that caller edits cannot change stored data without going through put and
        // setDirty.
        return of(player).tag.getCompoundOrEmpty(player.getStringUUID()).copy();
    }

    public static void put(ServerPlayer player, CompoundTag data) {
        PlayerDataStore store = of(player);
        store.tag.put(player.getStringUUID(), data);
        store.setDirty();
    }
}
