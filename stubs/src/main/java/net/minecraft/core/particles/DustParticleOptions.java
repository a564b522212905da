// Stand-in for the host (Minecraft/Forge): not the real DustParticleOptions, only what the mod uses (see README).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust: RGB colour (0..1 each) and size. */
public class DustParticleOptions implements ParticleOptions {
    public final Vector3f color;
    public final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }
}
