// Stand-in for the host (Minecraft/Forge): not the real BlockHitResult, only what the mod uses (see README).
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {

}
