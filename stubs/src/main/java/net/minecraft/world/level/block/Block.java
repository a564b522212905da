// Stand-in for the host (Minecraft/Forge): not the real Block, only what the mod uses (see README).
package net.minecraft.world.level.block;

public class Block implements net.minecraft.world.level.ItemLike {

}
