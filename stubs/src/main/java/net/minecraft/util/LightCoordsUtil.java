// Plain stand-in of Minecraft's packed light coordinates helper for running the mod here.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public final class LightCoordsUtil {
    private LightCoordsUtil() {}

    public static int pack(int block, int sky) { return block << 4 | sky << 20; }
    public static int block(int packed) { return packed >>> 4 & 0xF; }
    public static int sky(int packed) { return packed >>> 20 & 0xF; }

    /** Block light from the level, full sky light where the sky is visible. */
    public static int getLightCoords(Level level, BlockPos pos) {
        // Sky light is all or nothing here, unlike the game's graded sky light.
        return pack(level.getBrightness(LightLayer.BLOCK, pos), level.canSeeSky(pos) ? 15 : 0);
    }
}
