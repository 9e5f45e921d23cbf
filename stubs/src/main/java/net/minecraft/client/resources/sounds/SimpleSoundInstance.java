// Plain stand-in of Minecraft's SimpleSoundInstance for running the mod here.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound event played once at a place; it resolves to the file named like the event. */
public record SimpleSoundInstance(SoundEvent event, SoundSource source, double x, double y, double z)
        implements SoundInstance {
    @Override
    public SoundSource getSource() { return source; }

    /**
     * Minecraft instead resolves through the sound registry, which may pick a weighted variant
     * file.
     */
    @Override
    public Sound getSound() { return new Sound(event.location()); }
}
