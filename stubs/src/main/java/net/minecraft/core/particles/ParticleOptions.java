// Stand-in for the host (Minecraft/Forge): not the real ParticleOptions, only what the mod uses (see README).
package net.minecraft.core.particles;

/** Something a particle can be spawned from. Particles are never drawn here. */
public interface ParticleOptions {
}
