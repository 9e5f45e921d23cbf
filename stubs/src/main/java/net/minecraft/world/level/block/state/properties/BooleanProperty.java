// Plain stand-in of Minecraft's BooleanProperty for running the mod here.
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) { super(name); }
}
