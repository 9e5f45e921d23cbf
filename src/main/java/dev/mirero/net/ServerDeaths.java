package dev.mirero.net;

import dev.mirero.client.DeathCause;
import dev.mirero.client.DeathSpec;
import dev.mirero.platform.Platform;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;

/**
 * Builds a player's death on the server, sends it to the players tracking them and awards advancements.
 */
public final class ServerDeaths {
    /**
     * E.g. zero velocity but 0.3 blocks moved since last tick uses the 0.3 movement.
     */
    public static void onDeath(ServerPlayer player, DamageSource source) {
        // Movement since the previous tick.
        Vec3 moved = player.position().subtract(player.xo, player.yo, player.zo);
        // Use whichever of velocity and last-tick movement is larger horizontally.
        Vec3 motion = player.getDeltaMovement().horizontalDistanceSqr() > moved.horizontalDistanceSqr()
                ? player.getDeltaMovement() : moved;

        DeathCause cause = DeathCause.forDeath(player, source);

        // Mix the game time into the random seed.
        long seed = player.getRandom().nextLong() ^ player.level().getGameTime() * 0x9E3779B97F4A7C15L;
        // Every viewer gets this one seed, so all clients replay the same death.
        DeathSpec spec = DeathSpec.of(player, cause, seed, motion);

        // Sent before advancements are awarded.
        Platform.get().sendToTracking(player, new DeathMessage(player.getId(), spec));

        // Arrows still stuck in the player at death feed the pincushion check.
        DeathAdvancements.onDeath(player, source, cause, player.getArrowCount());
    }

    private ServerDeaths() {
    }
}
