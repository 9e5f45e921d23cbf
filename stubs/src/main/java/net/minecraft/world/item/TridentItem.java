// Plain stand-in of Minecraft's TridentItem for running the mod here.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class TridentItem extends Item {
    public TridentItem(Identifier id, int maxDamage) { super(id, maxDamage, null); }
}
