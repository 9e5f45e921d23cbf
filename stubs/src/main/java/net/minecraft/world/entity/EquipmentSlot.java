// Plain stand-in of Minecraft's EquipmentSlot for running the mod here.
package net.minecraft.world.entity;

/** Armor slots are indexed feet 0 to head 3, the order the mod's armor arrays use. */
public enum EquipmentSlot {
    /**
     * Minecraft also has a body slot, missing here.
     */
    MAINHAND(Type.HAND, 0), OFFHAND(Type.HAND, 1),
    FEET(Type.HUMANOID_ARMOR, 0), LEGS(Type.HUMANOID_ARMOR, 1), CHEST(Type.HUMANOID_ARMOR, 2), HEAD(Type.HUMANOID_ARMOR, 3);

    public enum Type { HAND, HUMANOID_ARMOR }

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) { this.type = type; this.index = index; }

    public Type getType() { return type; }
    public int getIndex() { return index; }
}
