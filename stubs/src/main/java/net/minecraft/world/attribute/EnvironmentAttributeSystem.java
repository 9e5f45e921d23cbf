// Plain stand-in of Minecraft's environment attribute lookup for running the mod here.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** The values a level sets for environment attributes; the same everywhere in the level. */
public class EnvironmentAttributeSystem {
    public final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        return (T) values.getOrDefault(attribute, attribute.defaultValue());
    }
}
