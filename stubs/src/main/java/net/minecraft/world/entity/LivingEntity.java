// Plain stand-in of Minecraft's LivingEntity for running the mod here.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    /**
     * A fixed field here; Minecraft reads max health from the entity's attributes.
     */
    private float maxHealth = 20;
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public int deathTime;
    private int arrowCount;
    private boolean baby;
    private boolean onClimbable;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(maxHealth, health)); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    public DamageSource getLastDamageSource() { return lastDamageSource; }

    /** On the server this is the server's damage (hurtServer); on a client it only takes the health off. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        return level() instanceof ServerLevel server ? hurtServer(server, source, amount) : takeDamage(source, amount);
    }

    /** Takes {@code amount} off the health; returns false when already dead or removed. */
    private boolean takeDamage(DamageSource source, float amount) {
        // Applies the full amount at once: no armor, effects or the short invulnerability after a
        // hit that Minecraft's damage uses.
        if (isRemoved() || isDeadOrDying() || amount <= 0) return false;
        lastDamageSource = source;
        setHealth(health - amount);
        return true;
    }

    /**
     * The server's damage: the hit is remembered for the clients' damage event; lethal damage is
     * stopped by a totem held in either hand, else the entity dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!takeDamage(source, amount)) return false;
        hurtThisTick.add(source);
        if (isDeadOrDying() && !checkTotemDeathProtection(source)) die(source);
        return true;
    }

    /** A totem in a hand is used up and leaves the entity at 1 health. */
    protected boolean checkTotemDeathProtection(DamageSource source) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                setItemSlot(slot, ItemStack.EMPTY);
                // Only sets health; Minecraft's totem also clears effects, grants regeneration,
                // absorption and fire resistance, and fails against damage that bypasses
                // invulnerability.
                setHealth(1);
                totemUsed = true;
                return true;
            }
        }
        return false;
    }

    /** Death: the entity's equipment drops after this. */
    public void die(DamageSource source) {
        lastDamageSource = source;
        // Just empties the slots with no item entities made, while Minecraft drops equipment and
        // loot into the world.
        equipment.clear();
    }

    /** The client's side of a hit the server dealt. */
    public void handleDamageEvent(DamageSource source) { lastDamageSource = source; }

    /** The hits dealt on the server this tick, and whether a totem was used: for the clients. */
    public final java.util.List<DamageSource> hurtThisTick = new java.util.ArrayList<>();
    public boolean totemUsed;

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (isDeadOrDying()) tickDeath();
        effects.values().removeIf(e -> !e.tick());
    }

    /** The death animation: 20 ticks after dying, the server removes a dead mob (players stay until they respawn). */
    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !(this instanceof net.minecraft.world.entity.player.Player)) discard();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    /**
     * Replaces any instance of the same effect outright; Minecraft merges, keeping the stronger or
     * longer one.
     */
    public boolean addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); return true; }

    public int getArrowCount() { return arrowCount; }
    public void setArrowCount(int count) { this.arrowCount = count; }

    public boolean isBaby() { return baby; }
    /**
     * Only stores the flag; box and eye height stay the adult type's, whereas Minecraft scales a
     * baby's down.
     */
    public void setBaby(boolean baby) { this.baby = baby; }
    public boolean onClimbable() { return onClimbable; }
    public void setOnClimbable(boolean onClimbable) { this.onClimbable = onClimbable; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override public boolean isPickable() { return !isRemoved(); }
}
