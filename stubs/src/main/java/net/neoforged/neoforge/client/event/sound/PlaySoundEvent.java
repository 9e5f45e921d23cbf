// Plain stand-in of NeoForge's PlaySoundEvent for running the mod here.
package net.neoforged.neoforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.bus.api.Event;

/**
 * Lacks NeoForge's engine, name and original sound.
 */
public final class PlaySoundEvent extends Event {
  private SoundInstance sound;

  public PlaySoundEvent(SoundInstance sound) { this.sound = sound; }

  public SoundInstance getSound() { return sound; }

  public void setSound(SoundInstance sound) { this.sound = sound; }
}
