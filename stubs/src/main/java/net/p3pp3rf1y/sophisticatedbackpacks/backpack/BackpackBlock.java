// Stand-in for Sophisticated Backpacks: not the real BackpackBlock, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;

/** A placed backpack: its block entity holds the backpack stack. */
public class BackpackBlock extends Block implements EntityBlock {
    public BackpackBlock() {
        super(BlockBehaviour.Properties.of());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BackpackBlockEntity(SophisticatedBackpacks.BACKPACK_TILE_TYPE, pos, state);
    }
}
