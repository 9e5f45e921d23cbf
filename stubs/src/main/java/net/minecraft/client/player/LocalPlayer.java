// Plain stand-in of Minecraft's local player for running the mod here.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    /** The connection to the server; a new one on each join. */
    public ClientPacketListener connection;
    public ClientInput input = new ClientInput();
    /** Items shown in the activation animation, such as a used totem, in order. */
    public final List<ItemStack> activatedItems = new ArrayList<>();
    /** Set when the player asked to respawn; the game loop answers it. */
    public boolean respawnRequested;

    public LocalPlayer(ClientLevel level, GameProfile profile, Skin skin, ClientPacketListener connection) {
        super(level, profile, skin);
        this.connection = connection;
    }

    /** Sneaking follows the shift key of the movement input. */
    @Override public boolean isShiftKeyDown() { return input.keyPresses.shift(); }

    /** The arm swings played, in order. */
    public final List<InteractionHand> swings = new ArrayList<>();

    /**
     * Only the hand is recorded; Minecraft's also starts the arm animation and sends the swing to
     * the server.
     */
    public void swing(InteractionHand hand) { swings.add(hand); }

    /** Where the player is walking to, or null when standing. */
    public Vec3 walkTo;

    /** Walks on the ground toward walkTo: 0.1 a tick of push against the ground's friction. */
    @Override
    public void tick() {
        super.tick();
        if (isPassenger()) return;
        Vec3 v = new Vec3(getDeltaMovement().x * 0.546, getDeltaMovement().y, getDeltaMovement().z * 0.546);
        if (walkTo != null) {
            Vec3 left = new Vec3(walkTo.x - getX(), 0, walkTo.z - getZ());
            if (left.length() < 0.3) walkTo = null;
            else v = v.add(left.normalize().scale(0.1));
        }
        if (walkTo == null && v.horizontalDistanceSqr() < 1.0E-4) v = new Vec3(0, v.y, 0);
        setPos(getX() + v.x, getY(), getZ() + v.z);
        setDeltaMovement(v);
    }

    public void displayItemActivation(ItemStack stack) { activatedItems.add(stack); }

    /** The local player's own sounds are played at once, through the sound manager. */
    @Override
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        super.playSound(sound, volume, pitch);
        net.minecraft.client.Minecraft.getInstance().getSoundManager().play(new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                sound, net.minecraft.sounds.SoundSource.PLAYERS, getX(), getY(), getZ()));
    }

    /**
     * This stub only sets the flag, where Minecraft's sends the respawn request to the server at
     * once.
     */
    public void respawn() { respawnRequested = true; }
}
