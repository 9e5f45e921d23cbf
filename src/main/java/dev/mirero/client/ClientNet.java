/*
 * Turns decoded server messages into calls on RagdollManager: deaths are resolved to a player in
 * the client's current level, while nudge and carry fields pass through unchanged.
 * serverSendsDeaths reports whether a connection exists and the server runs the mod.
 */
package dev.mirero.client;

import dev.mirero.net.CarryMessage;
import dev.mirero.net.NudgeMessage;
import dev.mirero.platform.Platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;

/** Entry points for messages from the server. */
public final class ClientNet {
    public static boolean serverSendsDeaths() {
        return Minecraft.getInstance().getConnection() != null && Platform.get().serverHasMod();
    }

    public static void onDeath(int entityId, DeathSpec spec) {
        Minecraft mc = Minecraft.getInstance();
        // A death arriving with no level loaded is dropped.
        if (mc.level == null) return;
        Entity entity = mc.level.getEntity(entityId);
        // Only players are handed on; an unknown id or a non-player entity is ignored.
        if (entity instanceof AbstractClientPlayer player) {
            RagdollManager.spawnFromServer(player, spec);
        }
    }

    public static void onNudge(NudgeMessage nudge) {
        RagdollManager.applyNudge(nudge.owner(), nudge.serial(), nudge.point(), nudge.impulse());
    }

    public static void onCarry(CarryMessage carry) {
        RagdollManager.applyCarry(carry.owner(), carry.serial(), carry.carrier(), carry.carrying());
    }

    private ClientNet() {}
}
