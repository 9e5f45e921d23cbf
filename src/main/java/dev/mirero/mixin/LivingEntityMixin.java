/*
 * Hooks four points in LivingEntity's damage and death handling. On the server, a player's death
 * goes to ServerDeaths with its damage source, and a totem that saved a player goes to
 * DeathAdvancements. Every hit through hurtServer reaches DeathCause.noteHit before any damage is
 * applied. handleDamageEvent passes each reported hit to DeathCause.record.
 */
package dev.mirero.mixin;

import dev.mirero.client.DeathCause;
import dev.mirero.net.DeathAdvancements;
import dev.mirero.net.ServerDeaths;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Where the game handles damage and death: the server decides a player's death and counts gun
 * hits, the client records each hit it is told about.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    /** Runs before the drops are thrown, so the corpse takes the armour worn at death. */
    @Inject(method = "die", at = @At("HEAD"))
    private void mirero$die(DamageSource source, CallbackInfo ci) {
        // Only server players go on; mobs and client-side players are ignored here.
        if ((Object) this instanceof ServerPlayer player) ServerDeaths.onDeath(player, source);
    }

    @Inject(method = "checkTotemDeathProtection", at = @At("RETURN"))
    private void mirero$totem(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // At RETURN, getReturnValueZ is the method's boolean result; only when it is true, meaning
        // a totem saved the entity, and the entity is a server player, is the advancement hook
        // called.
        if (cir.getReturnValueZ() && (Object) this instanceof ServerPlayer player) DeathAdvancements.onTotem(player);
    }

    @Inject(method = "hurtServer", at = @At("HEAD"))
    private void mirero$noteHit(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Called for every living entity at the head of hurtServer, so the hit is noted whatever
        // the rest of the method then does with the damage.
        DeathCause.noteHit((LivingEntity) (Object) this, source);
    }

    @Inject(method = "handleDamageEvent", at = @At("HEAD"))
    private void mirero$recordHit(DamageSource source, CallbackInfo ci) {
        // Also called for any living entity, at the head, before vanilla reacts to the event.
        DeathCause.record((LivingEntity) (Object) this, source);
    }
}
