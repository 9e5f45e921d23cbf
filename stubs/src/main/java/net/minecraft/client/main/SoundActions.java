// Plain stand-in part of Minecraft's client start for running the mod here: launcher actions that
// play a sound through the game's sound manager and write what was heard as WAV files.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

final class SoundActions {
    static void register() {
        // sound NAME [SOURCE]: plays the sound event at the local player (source HOSTILE by default).
        Main.ACTIONS.put("sound", args -> {
            if (args.length < 1) { System.out.println("usage: sound NAME [SOURCE]"); return; }
            SoundSource source;
            try {
                source = SoundSource.valueOf(args.length > 1 ? args[1].toUpperCase(Locale.ROOT) : "HOSTILE");
            } catch (IllegalArgumentException e) {
                System.out.println("unknown sound source: " + args[1]); return;
            }
            LocalPlayer me = Main.mc.player;
            List<SoundEngine.Played> played = Main.mc.getSoundManager().soundEngine.played;
            int before = played.size();
            Main.mc.getSoundManager().play(new SimpleSoundInstance(new SoundEvent(Identifier.parse(args[0])), source,
                    me.getX(), me.getY(), me.getZ()));
            if (played.size() == before) System.out.println("sound " + args[0] + " did not play");
        });
        // sounds DIR: writes the sounds played so far, and each later one, as WAV files in DIR.
        Main.ACTIONS.put("sounds", args -> {
            SoundEngine engine = Main.mc.getSoundManager().soundEngine;
            engine.wavDir = Path.of(args.length > 0 ? args[0] : "sounds");
            for (int i = 0; i < engine.played.size(); i++) engine.writeWav(engine.played.get(i), i + 1);
        });
        Main.STATUS.add(() -> System.out.println("sounds played: " + Main.mc.getSoundManager().soundEngine.played.size()));
    }

    private SoundActions() {}
}
