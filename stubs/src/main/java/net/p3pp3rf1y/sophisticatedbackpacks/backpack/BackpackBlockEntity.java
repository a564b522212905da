// Stand-in for Sophisticated Backpacks: not the real BackpackBlockEntity, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

/** A placed backpack: holds the backpack stack (saved as "backpackData"); exposes its contents. */
public class BackpackBlockEntity extends BlockEntity {
    private ItemStack backpack = ItemStack.f_41583_;

    public BackpackBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setBackpack(ItemStack backpack) {
        this.backpack = backpack;
        m_6596_();
    }

    /**
     * This stub builds a new wrapper on each call, while the mod's block entity keeps one wrapper
     * that it sets along with the backpack.
     */
    public IBackpackWrapper getBackpackWrapper() {
        return new BackpackWrapper(backpack);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("backpackData")) backpack = ItemStack.m_41712_(tag.m_128469_("backpackData"));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("backpackData", backpack.m_41739_(new CompoundTag()));
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && !backpack.m_41619_()) return LazyOptional.of(() -> getBackpackWrapper().getInventoryHandler()).cast();
        return super.getCapability(cap, side);
    }
}
