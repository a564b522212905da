// Stand-in for the host (Minecraft/Forge): not the real EntityBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

public interface EntityBlock {

}
