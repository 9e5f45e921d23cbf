// Plain stand-in of Minecraft's SoundManager for running the mod here.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** The client's sound front: hands each sound to its engine. */
public class SoundManager {
    public final SoundEngine soundEngine = new SoundEngine();

    public void play(SoundInstance sound) { soundEngine.play(sound); }
}
