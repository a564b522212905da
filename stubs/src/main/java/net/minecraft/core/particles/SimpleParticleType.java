// Stand-in for the host (Minecraft/Forge): not the real SimpleParticleType, only what the mod uses (see README).
package net.minecraft.core.particles;

/** A particle type without options, named by its id. */
public class SimpleParticleType implements ParticleOptions {
    public final String name;

    public SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
