// Plain stand-in of Minecraft's DustParticleOptions for running the mod here.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST; }
}
