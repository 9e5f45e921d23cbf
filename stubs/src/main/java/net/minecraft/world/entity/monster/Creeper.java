// Plain stand-in of Minecraft's Creeper for running the mod here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Once ignited, it swells for 30 ticks, then explodes with power 3 on the server and is gone. */
public class Creeper extends Mob {
    private boolean ignited;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public void ignite() { ignited = true; }
    public boolean isIgnited() { return ignited; }

    @Override
    public void tick() {
        super.tick();
        if (ignited && !level().isClientSide() && !isRemoved() && ++swell >= 30) {
            discard();
            // Minecraft's creeper explodes with mob interaction, not NONE, and doubles the power
            // when charged.
            level().explode(this, getX(), getY(), getZ(), 3.0F, Level.ExplosionInteraction.NONE);
        }
    }
}
