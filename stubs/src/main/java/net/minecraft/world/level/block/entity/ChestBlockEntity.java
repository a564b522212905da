// Stand-in for the host (Minecraft/Forge): not the real ChestBlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity extends BlockEntity implements net.minecraft.world.Container {

}
