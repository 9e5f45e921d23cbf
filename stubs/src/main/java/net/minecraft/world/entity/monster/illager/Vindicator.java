// Plain stand-in of Minecraft's Vindicator for running the mod here.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Vindicator extends Mob {
    public Vindicator(EntityType<? extends Vindicator> type, Level level) { super(type, level); }
}
