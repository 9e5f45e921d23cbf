// Plain stand-in of Minecraft's ItemEntity for running the mod here.
package net.minecraft.world.entity.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Never merges, falls or despawns as Minecraft's item entity does.
 */
public class ItemEntity extends Entity {
    static final EntityType<ItemEntity> TYPE = new EntityType<>(Identifier.withDefaultNamespace("item"),
            (type, level) -> new ItemEntity(level, 0, 0, 0, ItemStack.EMPTY), 0.25f, 0.25f, 0.2125f);
    private final ItemStack item;
    private boolean neverPickUp;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        this.item = item;
        snapTo(x, y, z, 0, 0);
    }

    public ItemStack getItem() { return item; }
    public void setNeverPickUp() { neverPickUp = true; }
    public boolean hasNeverPickUp() { return neverPickUp; }
}
