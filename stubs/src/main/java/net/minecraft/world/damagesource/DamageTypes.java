// Stand-in for the host (Minecraft/Forge): not the real DamageTypes, only what the mod uses (see README).
package net.minecraft.world.damagesource;

public class DamageTypes {

}
