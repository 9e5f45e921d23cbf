// Plain stand-in of Minecraft's IntegerProperty for running the mod here.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    /**
     * Unlike Minecraft's, takes no bounds and accepts any int.
     */
    public IntegerProperty(String name) { super(name); }
}
