// Plain stand-in of Minecraft's ServerLevel for running the mod here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A level on the server; registers itself with the server under its dimension. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, server.registryAccess(), seed);
        this.server = server;
        server.levels.put(dimension, this);
    }

    /** Changed blocks to send to the clients (set with UPDATE_CLIENTS), in order; the game loop sends them. */
    public final List<BlockPos> blocksToSend = new ArrayList<>();

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && (flags & Block.UPDATE_CLIENTS) != 0) blocksToSend.add(pos);
        return changed;
    }

    /**
     * The blast also hurts the living things within twice its power, more the nearer they are, as
     * the game's explosion does (without counting what blocks shield them).
     */
    @Override
    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        super.explode(source, x, y, z, power, interaction);
        double reach = power * 2.0;
        // Always uses the explosion damage type, even when a player set off the blast. The game's
        // damage sources give player_explosion when the blast has both a direct entity and a
        // causing entity.
        var type = registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("explosion")));
        Entity owner = source instanceof PrimedTnt tnt ? tnt.getOwner() : source;
        Vec3 at = new Vec3(x, y, z);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(at)) / reach;
            if (impact > 0) e.hurtServer(this, new DamageSource(type, source, owner), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    public MinecraftServer getServer() { return server; }
    public GameRules getGameRules() { return gameRules; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
}
