// Plain stand-in of Minecraft's PrimedTnt for running the mod here.
package net.minecraft.world.entity.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    static final EntityType<PrimedTnt> TYPE = new EntityType<>(Identifier.withDefaultNamespace("tnt"),
            (type, level) -> new PrimedTnt(level, 0, 0, 0, null), 0.98f, 0.98f, 0.15f);
    private final LivingEntity owner;
    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(TYPE, level);
        this.owner = owner;
        snapTo(x, y, z, 0, 0);
    }

    public LivingEntity getOwner() { return owner; }
    public int getFuse() { return fuse; }
    public void setFuse(int fuse) { this.fuse = fuse; }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) {
            discard();
            // Explodes on clients too and with NONE interaction; Minecraft's explodes only on the
            // server, with TNT interaction.
            level().explode(this, getX(), getY() + getBbHeight() / 16.0, getZ(), 4.0F, Level.ExplosionInteraction.NONE);
        }
    }
}
