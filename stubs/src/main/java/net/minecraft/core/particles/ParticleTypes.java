// Stand-in for the host (Minecraft/Forge): not the real ParticleTypes, only what the mod uses (see README).
package net.minecraft.core.particles;

public class ParticleTypes {
    /** The puff of smoke shown when the business villager appears or leaves. */
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof");
    public static final SimpleParticleType POOF = f_123759_;
}
