// Plain stand-in of the corpse mod's corpse entity for running the mod here: its entity type id,
// the owner getter the compat code reads, whether it has turned to bones, and the corpse it makes
// where a player dies.
package corpse;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CorpseEntity extends Entity {
    public static final EntityType<CorpseEntity> TYPE = new EntityType<>(
            Identifier.fromNamespaceAndPath("corpse", "corpse"), CorpseEntity::new, 2.0f, 0.5f, 0.25f);
    /** Ticks until the corpse shows as a skeleton. */
    public static final int SKELETON_TICKS = 6000;

    /** The dead player the corpse holds the items of. */
    public UUID owner;
    public boolean skeleton;

    public CorpseEntity(EntityType<CorpseEntity> type, Level level) { super(type, level); }

    /** The corpse of a player who just died, where the player lies. */
    public static CorpseEntity onDeath(ServerPlayer player) {
        CorpseEntity corpse = TYPE.create(player.level(), EntitySpawnReason.COMMAND);
        corpse.owner = player.getUUID();
        corpse.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0);
        player.level().addFreshEntity(corpse);
        return corpse;
    }

    public Optional<UUID> getCorpseUUID() { return Optional.ofNullable(owner); }
    public boolean isSkeleton() { return skeleton || tickCount >= SKELETON_TICKS; }
    public void setIsSkeleton(boolean skeleton) { this.skeleton = skeleton; }
}
