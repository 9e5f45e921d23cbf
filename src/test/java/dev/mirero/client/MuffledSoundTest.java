/*
 * Checks that world sounds played after the local player dies come out low-passed, and that music
 * and sounds played with the option off do not. It records four plays in order: a zombie sound
 * while alive, the same sound while dead, music while dead, and the zombie sound again with
 * MUFFLED_SOUND off. It then compares them by class and by the energy in their high frequencies.
 */
package dev.mirero.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On Fabric, world sounds played while the player is dead come out low-passed. */
class MuffledSoundTest {
    @Test
    void worldSoundsAreMuffledOnlyWhileDeadAndWithTheOptionOn(@TempDir Path gameDir) throws Exception {
        Main.start("fabric", gameDir.toFile());
        List<SoundEngine.Played> played = Main.mc.getSoundManager().soundEngine.played;
        SoundInstance zombie = new SimpleSoundInstance(new SoundEvent(Identifier.parse("entity.zombie.ambient")),
                SoundSource.HOSTILE, 0, 0, 0);
        // While the player is alive, wrap returns the very same instance.
        assertSame(zombie, MuffledSound.wrap(zombie));

        Main.act("sound minecraft:entity.zombie.ambient");
        Main.act("die me fall");
        Main.act("tick 1");
        Main.act("sound minecraft:entity.zombie.ambient");
        Main.act("sound minecraft:music.game MUSIC");
        ClientConfig.MUFFLED_SOUND.set(false);
        assertSame(zombie, MuffledSound.wrap(zombie));
        Main.act("sound minecraft:entity.zombie.ambient");

        assertInstanceOf(MuffledSound.class, played.get(1).sound());
        // The muffled copy must keep less than a fifth of the unmuffled sound's high-frequency
        // energy.
        assertTrue(highEnergy(played.get(1)) < 0.2 * highEnergy(played.get(0)));
        assertFalse(played.get(2).sound() instanceof MuffledSound);
        // With the option off, the dead player hears exactly the same samples as the living one
        // did.
        assertArrayEquals(played.get(0).pcm(), played.get(3).pcm());
    }

    /** Energy of the first difference of 16-bit little-endian samples: a plain high-pass measure. */
    private static double highEnergy(SoundEngine.Played sound) {
        ByteBuffer pcm = ByteBuffer.wrap(sound.pcm()).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        // Reads the first sample, then loops while a whole sample remains, so a trailing odd byte
        // is skipped. For example, samples 0, 100, 100 give 100² + 0 = 10000.
        for (int last = pcm.getShort(); pcm.remaining() >= 2; ) {
            int next = pcm.getShort();
            sum += (double) (next - last) * (next - last);
            last = next;
        }
        return sum;
    }
}
