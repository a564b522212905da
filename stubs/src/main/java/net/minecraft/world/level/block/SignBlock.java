// Stand-in for the host (Minecraft/Forge): not the real SignBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A standing sign: rotation, waterlogged; holds a SignBlockEntity with its text. */
public class SignBlock extends Block implements EntityBlock {
    public SignBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockStateProperties.f_61390_, BlockStateProperties.f_61362_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SignBlockEntity(pos, state);
    }
}
