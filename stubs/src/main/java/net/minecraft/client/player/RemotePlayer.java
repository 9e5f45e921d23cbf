// Plain stand-in of Minecraft's RemotePlayer (another player as a client sees it) for running the mod here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile, Skin skin) { super(level, profile, skin); }
}
