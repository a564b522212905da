// Stand-in for the host (Minecraft/Forge): not the real BlockState, only what the mod uses (see README).
package net.minecraft.world.level.block.state;

public class BlockState {

}
