// Plain stand-in of Minecraft's Creeper for running the mod here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Creeper extends Mob {
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public void ignite() { ignited = true; }
    public boolean isIgnited() { return ignited; }
}
