// Plain stand-in of Forge's PlaySoundEvent for running the mod here.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.EventBus;

/**
 * There is no name or original sound in this stub, unlike Forge's PlaySoundEvent, which has both.
 */
public final class PlaySoundEvent {
  public static final EventBus<PlaySoundEvent> BUS = new EventBus<>();
  private SoundInstance sound;

  public PlaySoundEvent(SoundInstance sound) { this.sound = sound; }

  public SoundInstance getSound() { return sound; }

  public void setSound(SoundInstance sound) { this.sound = sound; }
}
