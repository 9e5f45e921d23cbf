// Plain stand-in of Minecraft's client options for running the mod here.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.sdl.SDLScancode;

import net.minecraft.sounds.SoundSource;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump", SDLScancode.SDL_SCANCODE_SPACE);
    /**
     * Holds only jump, unlike the game, whose array lists every key binding.
     */
    public final KeyMapping[] keyMappings = {keyJump};
    public boolean pauseOnLostFocus = true;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final Map<SoundSource, OptionInstance<Double>> soundVolumes = new HashMap<>();

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return soundVolumes.computeIfAbsent(source, s -> new OptionInstance<>(1.0));
    }
}
