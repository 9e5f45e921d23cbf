/*
 * Passes every sound handed to SoundEngine.play through MuffledSound.wrap, so the engine plays
 * either the sound as given or its muffled wrapper.
 */
package dev.mirero.fabric.mixin;

import dev.mirero.client.MuffledSound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SoundEngine.class)
public abstract class SoundEngineMixin {
    // Fabric has no play-sound event: the sound is swapped for its muffled form before it plays.
    @ModifyVariable(method = "play", at = @At("HEAD"), argsOnly = true)
    private SoundInstance mirero$muffle(SoundInstance sound) {
        // A null sound comes back as null, so the engine sees the same input it would have seen
        // anyway.
        return MuffledSound.wrap(sound);
    }
}
