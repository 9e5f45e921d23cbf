// Plain stand-in of the hollowdweller mod's seat entity for running the mod here: what a player
// rides while carried or hung, and how.
package hollowdweller;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Seat extends Entity {
    /** How the rider is held: carried, or hung by the neck, a hook, the wrists or the ankles. */
    public enum Kind { CARRIED, NOOSE, HOOK, WRISTS, ANKLES }

    public Kind kind = Kind.CARRIED;

    public Seat(EntityType<Seat> type, Level level) { super(type, level); }

    public Kind getKind() { return kind; }
}
