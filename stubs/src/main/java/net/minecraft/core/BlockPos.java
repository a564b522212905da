// Stand-in for the host (Minecraft/Forge): not the real BlockPos, only what the mod uses (see README).
package net.minecraft.core;

public class BlockPos extends Vec3i {

}
