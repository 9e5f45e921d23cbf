// Plain stand-in of Minecraft's Equippable component for running the mod here.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Holds only the slot and asset; the game's component also carries the equip sound, camera overlay
 * and more.
 */
public record Equippable(EquipmentSlot slot, Optional<ResourceKey<EquipmentAsset>> assetId) {}
