// Stand-in for the host (Minecraft/Forge): not the real DamageType, only what the mod uses (see README).
package net.minecraft.world.damagesource;

/** A kind of damage, known by its id (see DamageTypes). */
public class DamageType {
    public final String msgId;

    public DamageType(String msgId) { this.msgId = msgId; }
}
