// Plain stand-in of Minecraft's VanillaPackResources for running the mod here: files under a root folder.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class VanillaPackResources implements PackResources {
    private final Path root;

    public VanillaPackResources(Path root) { this.root = root; }
    /** The game's own resources, read from its class path. */
    public VanillaPackResources() { this(null); }

    public PackResources fullResources() { return this; }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        if (root == null) {
            java.net.URL url = ClassLoader.getSystemResource(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? null : url::openStream;
        }
        Path file = root.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
