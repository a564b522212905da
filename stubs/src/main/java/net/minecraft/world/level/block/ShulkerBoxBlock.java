// Stand-in for the host (Minecraft/Forge): not the real ShulkerBoxBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A shulker box: facing; holds a ShulkerBoxBlockEntity (its item keeps the slots in "BlockEntityTag"). */
public class ShulkerBoxBlock extends Block implements EntityBlock {
    public ShulkerBoxBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockStateProperties.f_61372_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ShulkerBoxBlockEntity(pos, state);
    }
}
