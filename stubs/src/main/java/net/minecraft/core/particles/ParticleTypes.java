// Plain stand-in of Minecraft's ParticleTypes for running the mod here.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * Each type here is built from its id alone and never registered, whereas Minecraft's
 * ParticleTypes registers every type in its particle registry and gives each a codec.
 */
public final class ParticleTypes {
    public static final SimpleParticleType ASH = new SimpleParticleType(id("ash"));
    public static final SimpleParticleType BUBBLE = new SimpleParticleType(id("bubble"));
    public static final SimpleParticleType CLOUD = new SimpleParticleType(id("cloud"));
    public static final SimpleParticleType DRIPPING_WATER = new SimpleParticleType(id("dripping_water"));
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType(id("electric_spark"));
    public static final SimpleParticleType FALLING_WATER = new SimpleParticleType(id("falling_water"));
    public static final SimpleParticleType FIREWORK = new SimpleParticleType(id("firework"));
    public static final SimpleParticleType FLAME = new SimpleParticleType(id("flame"));
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType(id("large_smoke"));
    public static final SimpleParticleType LAVA = new SimpleParticleType(id("lava"));
    public static final SimpleParticleType SMALL_FLAME = new SimpleParticleType(id("small_flame"));
    public static final SimpleParticleType SMOKE = new SimpleParticleType(id("smoke"));
    public static final SimpleParticleType SPLASH = new SimpleParticleType(id("splash"));
    public static final SimpleParticleType WHITE_ASH = new SimpleParticleType(id("white_ash"));
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(id("dust"));
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(id("block"));
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>(id("item"));
    public static final ParticleType<PowerParticleOption> DRAGON_BREATH = new ParticleType<>(id("dragon_breath"));

    private static Identifier id(String path) { return Identifier.withDefaultNamespace(path); }

    private ParticleTypes() {}
}
