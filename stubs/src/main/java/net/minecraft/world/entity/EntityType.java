// Plain stand-in of Minecraft's EntityType for running the mod here.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** Makes a fresh entity of this type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Box width and height, and the eye's height above the feet. */
    public record Dimensions(float width, float height, float eyeHeight) {}

    private final Identifier id;
    private final EntityFactory<T> factory;
    private final Dimensions dimensions;

    public EntityType(Identifier id, EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.id = id;
        this.factory = factory;
        this.dimensions = new Dimensions(width, height, eyeHeight);
        // Registers itself on construction, whereas Minecraft's constructor only sets fields and
        // registration is done separately.
        Registry.register(BuiltInRegistries.ENTITY_TYPE, id, this);
    }

    public Identifier id() { return id; }
    public Dimensions dimensions() { return dimensions; }

    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    /** As the game prints a type: its description id, entity.<namespace>.<path>. */
    @Override public String toString() { return "entity." + id.getNamespace() + "." + id.getPath(); }
}
