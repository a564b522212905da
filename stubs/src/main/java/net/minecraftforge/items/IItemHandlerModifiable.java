// Stand-in for the host (Minecraft/Forge): not the real IItemHandlerModifiable, only what the mod uses (see README).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * In Forge this interface only adds setStackInSlot. These default methods change a non-empty
 * slot's stack in place, so ItemStackHandler's onContentsChanged runs only when a slot goes from
 * empty to filled or filled to empty.
 */
public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);

    /** insertItem over getStackInSlot/setStackInSlot */
    @Override
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack existing = getStackInSlot(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemStack.m_150942_(stack, existing)) return stack;
            limit -= existing.m_41613_();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            if (existing.m_41619_()) setStackInSlot(slot, stack.m_255036_(moved));
            else existing.m_41769_(moved);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    /** extractItem over getStackInSlot/setStackInSlot */
    @Override
    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, existing.m_41613_());
        ItemStack out = existing.m_255036_(n);
        if (!simulate) {
            if (n == existing.m_41613_()) setStackInSlot(slot, ItemStack.f_41583_);
            else existing.m_41774_(n);
        }
        return out;
    }
}
