// Plain stand-in of Minecraft's client-side player for running the mod here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;

public abstract class AbstractClientPlayer extends Player {
    public record SkinTexture(Identifier texturePath) {}
    public record Skin(SkinTexture body, PlayerModelType model) {}

    /**
     * The skin is stored as given, whereas Minecraft looks it up through the player's info on each
     * call.
     */
    private Skin skin;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile, Skin skin) {
        super(level, profile);
        this.skin = skin;
    }

    public Skin getSkin() { return skin; }
    public void setSkin(Skin skin) { this.skin = skin; }
}
