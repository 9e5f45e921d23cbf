// Plain stand-in of the respawn recap mod's controller for running the mod here: on the client's
// tick it starts the replay of the local player's death, retrying each tick until it has started.
package net.dialingspoon.respawnrecap.client;

import net.minecraft.client.Minecraft;

public final class RecapController {
    /** Whether the death replay is playing (from its start until the player lives again). */
    public static boolean replaying;

    public static void onClientTick(Minecraft mc) {
        if (mc.player == null || !mc.player.isDeadOrDying()) replaying = false;
        else if (!replaying) startDeathReplay(mc);
    }

    public static void startDeathReplay(Minecraft mc) {
        replaying = true;
        System.out.println("[respawnrecap] death replay of " + mc.player.getGameProfile().name() + " starts");
    }

    private RecapController() {}
}
