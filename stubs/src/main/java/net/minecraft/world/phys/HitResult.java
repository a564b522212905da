// Stand-in for the host (Minecraft/Forge): not the real HitResult, only what the mod uses (see README).
package net.minecraft.world.phys;

public class HitResult {

}
