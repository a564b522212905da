// Stand-in for the host (Minecraft/Forge): not the real BlockGetter, only what the mod uses (see README).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Read access to blocks and block entities by position. */
public interface BlockGetter {
    /** getBlockState: air where nothing is set */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity: null where there is none */
    BlockEntity m_7702_(BlockPos pos);

    /** getFluidState */
    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
}
