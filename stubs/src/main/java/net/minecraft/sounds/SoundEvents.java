// Plain stand-in of Minecraft's SoundEvents for running the mod here.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent BEE_LOOP = of("entity.bee.loop");
    public static final SoundEvent BONE_BLOCK_BREAK = of("block.bone_block.break");
    public static final SoundEvent BUBBLE_COLUMN_BUBBLE_POP = of("block.bubble_column.bubble_pop");
    public static final SoundEvent FIREWORK_ROCKET_TWINKLE = of("entity.firework_rocket.twinkle");
    public static final SoundEvent FIRE_AMBIENT = of("block.fire.ambient");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = of("entity.generic.extinguish_fire");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent PLAYER_ATTACK_WEAK = of("entity.player.attack.weak");
    public static final SoundEvent PLAYER_BIG_FALL = of("entity.player.big_fall");
    public static final SoundEvent PLAYER_SMALL_FALL = of("entity.player.small_fall");
    public static final SoundEvent PLAYER_SPLASH = of("entity.player.splash");
    public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = of("entity.player.splash.high_speed");
    public static final SoundEvent POWDER_SNOW_BREAK = of("block.powder_snow.break");
    public static final SoundEvent SAND_BREAK = of("block.sand.break");
    public static final SoundEvent SLIME_SQUISH = of("entity.slime.squish");
    public static final SoundEvent WARDEN_HEARTBEAT = of("entity.warden.heartbeat");
    /**
     * Direct holders with no registry key, whereas Minecraft registers these events and hands out
     * reference holders.
     */
    public static final Holder<SoundEvent> ITEM_BREAK = Holder.direct(of("entity.item.break"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(of("item.armor.equip_iron"));

    /**
     * Registers nothing, unlike Minecraft, which also puts each sound event into its registry.
     */
    private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }

    private SoundEvents() {}
}
