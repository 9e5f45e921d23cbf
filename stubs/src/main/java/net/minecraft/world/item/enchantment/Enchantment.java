// Plain stand-in of Minecraft's Enchantment for running the mod here.
package net.minecraft.world.item.enchantment;

/** An enchantment's definition; the mod reads only its key and level, so it carries just a name. */
public record Enchantment(String name) {}
