// Stand-in for the host (Minecraft/Forge): not the real BlockPlaceContext, only what the mod uses (see README).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placing a block from a use-on: the block goes into the clicked block when that one can be
 * replaced (air, grass...), otherwise next to it on the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        this.replaceClicked = replaceable(level.m_8055_(hit.m_82425_()));
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    private static boolean replaceable(BlockState state) {
        return state.m_60734_() == Blocks.f_50016_ || state.m_247087_();
    }

    /** getClickedPos: where the block goes */
    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }

    /** canPlace: the target position can take the block */
    public boolean m_7059_() {
        return replaceClicked || replaceable(m_43725_().m_8055_(m_8083_()));
    }

    /** replacingClickedOnBlock */
    public boolean m_7058_() {
        return replaceClicked;
    }
}
