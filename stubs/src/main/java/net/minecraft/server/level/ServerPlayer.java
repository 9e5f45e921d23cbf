// Plain stand-in of Minecraft's ServerPlayer for running the mod here.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private PlayerAdvancements advancements;
    private GameType gameMode = GameType.SURVIVAL;
    /** The player's network connection; the server may replace it when the player joins. */
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new PlayerAdvancements(server.getAdvancements(), this);
        return advancements;
    }

    public GameType gameMode() { return gameMode; }

    /** Returns false when the player already is in {@code mode}. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        // Only creative mode grants these abilities in this stub. In the game, spectator mode also
        // lets the player fly, keeps them flying and makes them invulnerable.
        getAbilities().mayfly = mode == GameType.CREATIVE;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE;
        if (!getAbilities().mayfly) getAbilities().flying = false;
        onUpdateAbilities();
        return true;
    }

    /** Dies, then tells every player how, as the game's death message does. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Always broadcasts, and the message names only the victim. In the game, the combat
        // tracker builds the message, naming the killer where there is one, and sends it only when
        // the game rule for death messages is on.
        server.getPlayerList().broadcastSystemMessage(Component.translatable("death.attack." + source.typeHolder().value().msgId(), getName()), false);
    }

    /** Where the player comes back after dying (set by the spawnpoint command); null: the world's origin. */
    public BlockPos respawnPosition;

    /** Comes back alive, whole, at the respawn position and riding nothing, as the game's respawn does. */
    public void respawn() {
        stopRiding();
        setHealth(getMaxHealth());
        deathTime = 0;
        fallDistance = 0;
        setRemainingFireTicks(0);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        BlockPos at = respawnPosition != null ? respawnPosition : BlockPos.ZERO;
        snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
    }

    @Override public boolean isSpectator() { return "SPECTATOR".equals(gameMode.name()); }

    /**
     * Moves the player, into {@code level} if it is another one. {@code relatives} would name
     * coordinates taken as offsets; the mod passes none, so all are absolute here.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yaw, float pitch, boolean resetCamera) {
        if (level != level()) {
            setLevel(level);
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yaw, pitch);
        yHeadRot = yaw;
        return true;
    }
}
