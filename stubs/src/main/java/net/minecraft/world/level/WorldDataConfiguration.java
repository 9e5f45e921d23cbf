// Plain stand-in of Minecraft's WorldDataConfiguration for running the mod here.
package net.minecraft.world.level;

import java.util.List;

/** The data packs a new world starts with. */
public record WorldDataConfiguration(List<String> enabledPacks) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(List.of("vanilla"));
}
