// Plain stand-in of Minecraft's client-side game mode for running the mod here.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

/** Keeps the interactions the client asked for; the game would send each one to the server. */
public class MultiPlayerGameMode {
    public record Interaction(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {}

    public final List<Interaction> interactions = new ArrayList<>();
    public final List<Entity> attacks = new ArrayList<>();

    /**
     * Only the target is recorded and the player is ignored; Minecraft's also attacks locally and
     * sends a packet.
     */
    public void attack(Player player, Entity target) { attacks.add(target); }

    public void interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        interactions.add(new Interaction(player, target, hit, hand));
    }
}
