// Plain stand-in of Minecraft's MinecartTNT for running the mod here.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartTNT extends Entity {
    public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) { super(type, level); }
}
