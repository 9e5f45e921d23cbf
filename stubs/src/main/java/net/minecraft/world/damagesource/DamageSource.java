// Plain stand-in of Minecraft's DamageSource for running the mod here.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 sourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 sourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.sourcePosition = sourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Holder<DamageType> typeHolder() { return type; }

    /** The entity that caused the damage, e.g. the shooter of an arrow. */
    public Entity getEntity() { return causingEntity; }

    /** The entity that touched the victim, e.g. the arrow itself. */
    public Entity getDirectEntity() { return directEntity; }

    /** The given position, else where the direct entity is, else null. */
    public Vec3 getSourcePosition() {
        if (sourcePosition != null) return sourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    @Override public String toString() { return "DamageSource (" + type.unwrapKey().map(k -> k.identifier().toString()).orElse(type.value().msgId()) + ")"; }
}
