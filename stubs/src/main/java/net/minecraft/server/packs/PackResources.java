// Plain stand-in of Minecraft's PackResources for running the mod here.
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
    /** The file, or null when the pack lacks it. */
    IoSupplier<InputStream> getResource(PackType type, Identifier id);
}
