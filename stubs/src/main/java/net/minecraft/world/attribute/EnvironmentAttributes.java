// Plain stand-in of Minecraft's EnvironmentAttributes for running the mod here.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES = new EnvironmentAttribute<>("water_evaporates", false);

    private EnvironmentAttributes() {}
}
