// Plain stand-in of Minecraft's Player for running the mod here.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    /**
     * A plain field with a setter here; the game reads this range from the player's block
     * interaction range attribute, so its modifiers apply there.
     */
    private double blockInteractionRange = 4.5;
    public int abilityUpdates;
    public final List<Component> overlayMessages = new ArrayList<>();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }

    /** The game would send the abilities to the client here; counted instead. */
    public void onUpdateAbilities() { abilityUpdates++; }

    public double blockInteractionRange() { return blockInteractionRange; }
    public void setBlockInteractionRange(double range) { this.blockInteractionRange = range; }

    /** Shown above the hotbar in the game; kept in a list here. */
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    @Override public Component getName() { return Component.literal(gameProfile.name()); }
}
