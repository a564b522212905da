// Stand-in for the host (Minecraft/Forge): not the real ChestBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

public class ChestBlock extends Block implements EntityBlock {

}
