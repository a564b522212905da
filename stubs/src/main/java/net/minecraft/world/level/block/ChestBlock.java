// Stand-in for the host (Minecraft/Forge): not the real ChestBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A chest: facing, type (single/left/right of a double chest), waterlogged; holds a ChestBlockEntity. */
public class ChestBlock extends Block implements EntityBlock {
    /** FACING */
    public static final DirectionProperty f_51478_ = BlockStateProperties.f_61374_;
    /** TYPE */
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.f_61394_;

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties, f_51478_, f_51479_, BlockStateProperties.f_61362_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    /** The chest's contents drop when it is replaced by another block (server side). */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (level.f_46443_ || newState.m_60713_(this)) return;
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.items.size(); i++) {
                Block.m_49840_(level, pos, chest.items.get(i));
                chest.items.set(i, ItemStack.f_41583_);
            }
        }
    }
}
