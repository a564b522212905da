// Stand-in for the host (Minecraft/Forge): not the real DamageSource, only what the mod uses (see README).
package net.minecraft.world.damagesource;

public class DamageSource {

}
