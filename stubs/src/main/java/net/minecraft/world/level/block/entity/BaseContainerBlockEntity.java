// Stand-in for the host (Minecraft/Forge): not the real BaseContainerBlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

/** A block entity with 27 slots (chest, shulker box), saved as "Items"; exposed as an item handler over the live stacks. */
public abstract class BaseContainerBlockEntity extends BlockEntity {
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
    protected final IItemHandlerModifiable handler = new ItemStackHandler(items) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }
    };

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }

    /** getContainerSize / getItem / setItem */
    public int m_6643_() { return items.size(); }
    public ItemStack m_8020_(int slot) { return items.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); m_6596_(); }

    /** The item handler the capability gives: over this block entity's slots. */
    protected IItemHandler itemHandler() {
        return handler;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_()) return LazyOptional.of(this::itemHandler).cast();
        return super.getCapability(cap, side);
    }
}
