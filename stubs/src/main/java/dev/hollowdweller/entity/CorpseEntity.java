// Plain stand-in of the hollowdweller mod's corpse entity for running the mod here: its owner, its
// look (variant) and whether it is a decoy, as the compat code reads them, and its spawn.
package dev.hollowdweller.entity;

import java.util.UUID;

import dev.hollowdweller.HollowDweller;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CorpseEntity extends Entity {
    public UUID owner;
    /** 0 headless, 1 without the right arm, 2 without the left arm; -1 whole. */
    public int variant = -1;
    public boolean decoy;

    public CorpseEntity(EntityType<CorpseEntity> type, Level level) { super(type, level); }

    /** The corpse of {@code player} with the given look, put into the level at {@code pos}. */
    public static CorpseEntity spawn(ServerLevel level, ServerPlayer player, int variant, Vec3 pos, float yaw) {
        CorpseEntity corpse = HollowDweller.CORPSE.create(level, EntitySpawnReason.COMMAND);
        corpse.owner = player.getUUID();
        corpse.variant = variant;
        corpse.snapTo(pos.x, pos.y, pos.z, yaw, 0);
        level.addFreshEntity(corpse);
        return corpse;
    }

    public UUID getOwnerUUID() { return owner; }
    public Integer getVariant() { return variant; }
    public boolean isDecoy() { return decoy; }
}
