// Plain stand-in of Minecraft's SoundEvent for running the mod here.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
