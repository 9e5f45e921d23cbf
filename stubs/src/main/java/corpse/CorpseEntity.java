// Plain stand-in of the corpse mod's corpse entity for running the mod here: its entity type id,
// the owner getter the compat code reads, and whether it has turned to bones.
package corpse;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CorpseEntity extends Entity {
    public static final EntityType<CorpseEntity> TYPE = new EntityType<>(
            Identifier.fromNamespaceAndPath("corpse", "corpse"), CorpseEntity::new, 2.0f, 0.5f, 0.25f);
    /** Ticks until the corpse shows as a skeleton. */
    public static final int SKELETON_TICKS = 6000;

    /** The dead player the corpse holds the items of. */
    public UUID owner;

    public CorpseEntity(EntityType<CorpseEntity> type, Level level) { super(type, level); }

    public Optional<UUID> getCorpseUUID() { return Optional.ofNullable(owner); }
    public boolean isSkeleton() { return tickCount >= SKELETON_TICKS; }
}
