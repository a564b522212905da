// Stand-in for the host (Minecraft/Forge): not the real BlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {

}
