// Plain stand-in of Minecraft's SimpleParticleType for running the mod here.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(Identifier id) { super(id); }

    @Override public SimpleParticleType getType() { return this; }
}
