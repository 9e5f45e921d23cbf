// Plain stand-in of Minecraft's DamageSources for running the mod here.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the common damage sources from the damage types in a level's registries. */
public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        this.types = access.lookupOrThrow(Registries.DAMAGE_TYPE);
        // Adds any missing types to the registry. The game loads them from data and registers
        // nothing here.
        DamageTypes.bootstrap(types);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) { return types.getOrThrow(key); }

    public DamageSource generic() { return new DamageSource(holder(DamageTypes.GENERIC)); }
    public DamageSource fall() { return new DamageSource(holder(DamageTypes.FALL)); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(holder(DamageTypes.MOB_ATTACK), mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(holder(DamageTypes.PLAYER_ATTACK), player); }
}
