// Stand-in for the host (Minecraft/Forge): not the real DustParticleOptions, only what the mod uses (see README).
package net.minecraft.core.particles;

public class DustParticleOptions {

}
