// Plain stand-in of Minecraft's EquipmentAsset for running the mod here.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Names an armor look; its layers are read from assets/<namespace>/equipment/<path>.json. */
public interface EquipmentAsset {
    ResourceKey<Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("equipment_asset"));
}
