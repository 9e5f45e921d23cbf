// Plain stand-in of Minecraft's item constants for running the mod here.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.Equippable;

public final class Items {
    public static final Item ARROW = plain("arrow");
    public static final Item GOLDEN_APPLE = plain("golden_apple");
    public static final Item IRON_NUGGET = plain("iron_nugget");
    public static final Item OAK_LOG = plain("oak_log");
    public static final Item STICK = plain("stick");
    /**
     * Stacks to 64 here, since plain items get no limit; the game's totem stacks to 1.
     */
    public static final Item TOTEM_OF_UNDYING = plain("totem_of_undying");
    /**
     * Tools and armor here carry only durability and an equip slot; the game's also carry attack
     * or armor attribute modifiers.
     */
    public static final Item IRON_SWORD = tool("iron_sword", 250);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item DIAMOND_AXE = tool("diamond_axe", 1561);
    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlot.HEAD, "leather", 55);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", EquipmentSlot.CHEST, "leather", 80);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", EquipmentSlot.LEGS, "leather", 75);
    public static final Item LEATHER_BOOTS = armor("leather_boots", EquipmentSlot.FEET, "leather", 65);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", EquipmentSlot.HEAD, "chainmail", 165);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", EquipmentSlot.CHEST, "chainmail", 240);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", EquipmentSlot.LEGS, "chainmail", 225);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", EquipmentSlot.FEET, "chainmail", 195);
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, "iron", 165);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, "iron", 240);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, "iron", 225);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, "iron", 195);
    public static final Item GOLDEN_BOOTS = armor("golden_boots", EquipmentSlot.FEET, "gold", 91);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, "diamond", 363);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, "diamond", 528);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlot.LEGS, "diamond", 495);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlot.FEET, "diamond", 429);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlot.HEAD, "netherite", 407);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlot.CHEST, "netherite", 592);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlot.LEGS, "netherite", 555);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlot.FEET, "netherite", 481);

    private static Item plain(String name) { return new Item(Identifier.withDefaultNamespace(name), 0, null); }

    private static Item tool(String name, int durability) { return new Item(Identifier.withDefaultNamespace(name), durability, null); }

    private static Item armor(String name, EquipmentSlot slot, String asset, int durability) {
        ResourceKey<EquipmentAsset> key = ResourceKey.create(EquipmentAsset.ROOT_ID, Identifier.withDefaultNamespace(asset));
        return new Item(Identifier.withDefaultNamespace(name), durability, new Equippable(slot, Optional.of(key)));
    }

    private Items() {}
}
