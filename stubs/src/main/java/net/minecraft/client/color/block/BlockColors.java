// Stand-in for the host (Minecraft/Forge): not the real BlockColors, only what the mod uses (see README).
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** No block is tinted: every colour is white (-1). */
public class BlockColors {
    /** getColor */
    public int m_92577_(BlockState state, Level level, BlockPos pos, int tintIndex) { return -1; }
}
