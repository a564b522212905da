// Stand-in for the host (Minecraft/Forge): not the real BlockEntityType, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

public class BlockEntityType {

}
