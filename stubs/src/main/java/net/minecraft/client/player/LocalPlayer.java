// Plain stand-in of Minecraft's local player for running the mod here.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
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

    public void displayItemActivation(ItemStack stack) { activatedItems.add(stack); }

    public void respawn() { respawnRequested = true; }
}
