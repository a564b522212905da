// Stand-in for the host (Minecraft/Forge): not the real LiquidBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {

}
