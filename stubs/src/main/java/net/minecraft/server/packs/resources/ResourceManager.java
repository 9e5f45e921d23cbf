// Plain stand-in of Minecraft's ResourceManager for running the mod here: client resources from a stack of packs.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class ResourceManager {
    /** Packs in load order; a later pack overrides an earlier one. */
    public final List<PackResources> packs = new ArrayList<>();

    public Optional<Resource> getResource(Identifier id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            IoSupplier<InputStream> s = packs.get(i).getResource(PackType.CLIENT_RESOURCES, id);
            if (s != null) return Optional.of(new Resource(s));
        }
        return Optional.empty();
    }

    public BufferedReader openAsReader(Identifier id) throws IOException {
        Resource r = getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        return new BufferedReader(new InputStreamReader(r.open(), StandardCharsets.UTF_8));
    }
}
