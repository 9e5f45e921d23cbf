package dev.mirero.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;

/** Does an active pack take over a custom player model that we would otherwise inject into? */
final class PackModels {

    /** The vanilla copy of the texture when a pack replaces the model, otherwise the texture itself. */
    static Identifier texture(String model, Identifier texture) {
        // Runs first so caches built for an earlier pack selection are never used.
        refresh();
        // Cached per model name until the pack selection changes.
        if (!REPLACED.computeIfAbsent(model, PackModels::replaced)) return texture;
        return VANILLA.computeIfAbsent(texture, PackModels::vanilla);
    }

    /** CEM and EMF declare models as .jem json files under either root. */
    private static boolean replaced(String model) {
        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        // For model "player" this probes minecraft:optifine/cem/player.jem, then
        // minecraft:emf/cem/player.jem.
        for (String folder : new String[]{"optifine/cem/", "emf/cem/"}) {
            if (resources.getResource(Identifier.fromNamespaceAndPath(
                    "minecraft", folder + model + ".jem")).isPresent()) return true;
        }
        return false;
    }

    /** Loads the texture straight from the vanilla resources. */
    private static Identifier vanilla(Identifier texture) {
        Minecraft mc = Minecraft.getInstance();
        IoSupplier<InputStream> supplier = mc.getVanillaPackResources().fullResources()
                .getResource(PackType.CLIENT_RESOURCES, texture);
        // Falls back to the given texture when vanilla lacks it or reading fails.
        if (supplier == null) return texture;
        try (InputStream in = supplier.get()) {
            return Gfx.register("vanilla", NativeImage.read(in));
        } catch (Exception e) {
            return texture;
        }
    }

    private static final Map<String, Boolean> REPLACED = new HashMap<>();
    private static final Map<Identifier, Identifier> VANILLA = new HashMap<>();
    private static String packs = "";

    private static void refresh() {
        // The selected pack ids, as text, act as the cache key. Any change in the set or its order
        // clears both caches.
        String now = String.valueOf(Minecraft.getInstance().getResourcePackRepository().getSelectedIds());
        if (!now.equals(packs)) {
            packs = now;
            REPLACED.clear();
            // Registered vanilla copies are released before their map entries are dropped.
            // A texture that vanilla lacks maps to itself and stays the caller's.
            VANILLA.forEach((texture, location) -> {
                if (!location.equals(texture)) Minecraft.getInstance().getTextureManager().release(location);
            });
            VANILLA.clear();
        }
    }

    private PackModels() {}
}
