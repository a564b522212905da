// Stand-in for the host (Minecraft/Forge): not the real DoorBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** A two block tall door: facing, half, open, powered. Placing the lower half adds the upper one. */
public class DoorBlock extends Block {
    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockStateProperties.f_61374_, BlockStateProperties.f_61401_, BlockStateProperties.f_61446_, BlockStateProperties.f_61448_);
        registerDefaultState(m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER));
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.m_7731_(pos.m_7494_(), state.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER), 3);
    }
}
