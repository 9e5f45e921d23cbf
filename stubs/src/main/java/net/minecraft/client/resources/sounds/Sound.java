// Plain stand-in of Minecraft's Sound for running the mod here.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** One playable sound file. */
public class Sound {
    private final Identifier location;

    public Sound(Identifier location) { this.location = location; }

    /** The file: sounds/<path>.ogg in the location's namespace. */
    public Identifier getPath() { return location.withPath(path -> "sounds/" + path + ".ogg"); }
}
