// Stand-in for the host (Minecraft/Forge): not the real ChestBlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

/** A chest's 27 slots. Half of a double chest: its item handler covers both halves (the right half's slots, then the left's), as Forge's does. */
public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state);
    }

    @Override
    protected IItemHandler itemHandler() {
        ChestBlockEntity other = otherHalf();
        if (other == null) return handler;
        ChestBlockEntity right = blockState.m_61143_(ChestBlock.f_51479_) == ChestType.RIGHT ? this : other, left = right == this ? other : this;
        int half = items.size();
        return new IItemHandlerModifiable() {
            @Override public int getSlots() { return 2 * half; }
            @Override public ItemStack getStackInSlot(int slot) { return (slot < half ? right : left).handler.getStackInSlot(slot % half); }
            @Override public void setStackInSlot(int slot, ItemStack stack) { (slot < half ? right : left).handler.setStackInSlot(slot % half, stack); }
        };
    }

    /** The other half of a double chest: the chest beside it (on the side its type names) with the same facing and the other type; null for a single chest. */
    private ChestBlockEntity otherHalf() {
        ChestType type = blockState.m_61143_(ChestBlock.f_51479_);
        if (type == ChestType.SINGLE || f_58857_ == null) return null;
        Direction facing = blockState.m_61143_(ChestBlock.f_51478_);
        BlockPos pos = f_58858_.m_121945_(type == ChestType.LEFT ? facing.m_122427_() : facing.m_122428_());
        if (!(f_58857_.m_7702_(pos) instanceof ChestBlockEntity other)) return null;
        BlockState s = other.m_58900_();
        return s.m_61143_(ChestBlock.f_51478_) == facing && s.m_61143_(ChestBlock.f_51479_) == (type == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT) ? other : null;
    }
}
