// Plain stand-in of the hollowdweller mod's seat entity for running the mod here: what a player
// rides while carried or hung, and how.
package dev.hollowdweller.entity;

import dev.hollowdweller.HollowDweller;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class VictimSeatEntity extends Entity {
    /** How the rider is held: carried, or hung by the neck, a hook, the wrists or the ankles. */
    public enum Kind { CARRIED, NOOSE, HOOK, WRISTS, ANKLES }

    public Kind kind = Kind.CARRIED;

    public VictimSeatEntity(EntityType<VictimSeatEntity> type, Level level) { super(type, level); }

    /** A seat of {@code kind} hung from {@code ceiling}, not yet in the level; its rider stays where it is (at {@code riderY}). */
    public static VictimSeatEntity hang(ServerLevel level, Vec3 ceiling, Kind kind, float yaw, double riderY) {
        VictimSeatEntity seat = HollowDweller.SEAT.create(level, EntitySpawnReason.COMMAND);
        seat.kind = kind;
        seat.snapTo(ceiling.x, ceiling.y, ceiling.z, yaw, 0);
        return seat;
    }

    public Kind getKind() { return kind; }
}
