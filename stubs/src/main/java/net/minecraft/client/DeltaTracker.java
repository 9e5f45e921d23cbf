// Plain stand-in of Minecraft's frame timing for running the mod here.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
