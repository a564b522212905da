// Stand-in for the host (Minecraft/Forge): not the real BlockItem, only what the mod uses (see README).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The item of a block; placing it sets the block's state in the level. */
public class BlockItem extends Item {
    /** key of the block-entity data kept on the stack */
    public static final String BLOCK_ENTITY_TAG = "BlockEntityTag";

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    /** getBlock */
    public Block m_40614_() { return block; }
    public Block getBlock() { return block; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /**
     * place: puts the block (its state for this placement) at the context's position, loads the
     * stack's block-entity data into the new block entity and uses up one item unless creative.
     */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = m_5965_(context);
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        CompoundTag data = m_186336_(stack);
        if (data != null) {
            BlockEntity be = level.m_7702_(pos);
            if (be != null) {
                CompoundTag copy = data.m_6426_();
                copy.m_128473_("id");
                be.m_142466_(copy);
                be.m_6596_();
            }
        }
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** getPlacementState: the block's state for this placement. */
    protected BlockState m_5965_(BlockPlaceContext context) {
        return block.m_5573_(context);
    }

    @Override
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getBlockEntityData: the stack's "BlockEntityTag" compound, or null. */
    public static CompoundTag m_186336_(ItemStack stack) {
        return stack.m_41737_(BLOCK_ENTITY_TAG);
    }

    /** setBlockEntityData: stores the tag (with the type's id) as the stack's "BlockEntityTag"; an empty tag removes it. */
    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag tag) {
        tag.m_128473_("id");
        if (tag.m_128456_()) {
            stack.m_41749_(BLOCK_ENTITY_TAG);
        } else {
            ResourceLocation id = BuiltInRegistries.f_257049_.m_7981_(type);
            if (id != null) tag.m_128359_("id", id.toString());
            stack.m_41784_().m_128365_(BLOCK_ENTITY_TAG, tag);
        }
    }
}
