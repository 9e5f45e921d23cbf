// Plain stand-in of the hollowdweller mod's corpse entity for running the mod here: its owner, its
// look (variant) and whether it is a decoy, as the compat code reads them.
package hollowdweller;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class HollowCorpse extends Entity {
    public UUID owner;
    /** 0 headless, 1 without the right arm, 2 without the left arm; -1 whole. */
    public int variant = -1;
    public boolean decoy;

    public HollowCorpse(EntityType<HollowCorpse> type, Level level) { super(type, level); }

    public UUID getOwnerUUID() { return owner; }
    public Integer getVariant() { return variant; }
    public boolean isDecoy() { return decoy; }
}
