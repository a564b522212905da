// Stand-in for the host (Minecraft/Forge): not the real ItemStackHandler, only what the mod uses (see README).
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** A plain list of stacks as an item handler; saves to/loads from NBT ("Items", "Size"). */
public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public ItemStackHandler(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    @Override public int getSlots() { return stacks.size(); }

    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack == null ? ItemStack.f_41583_ : stack);
        onContentsChanged(slot);
    }

    protected void onContentsChanged(int slot) {
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        ContainerHelper.m_18973_(tag, stacks);
        tag.m_128405_("Size", stacks.size());
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        int size = tag.m_128425_("Size", 3) ? tag.m_128451_("Size") : stacks.size();
        stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, stacks);
    }
}
