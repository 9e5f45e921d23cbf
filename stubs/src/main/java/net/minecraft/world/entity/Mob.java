// Plain stand-in of Minecraft's Mob for running the mod here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean noAi;
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public boolean isNoAi() { return noAi; }
    /**
     * Only a flag here, with no AI to stop.
     */
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
}
