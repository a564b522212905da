// Stand-in for the host (Minecraft/Forge): not the real SimpleContainer, only what the mod uses (see README).
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    public final NonNullList<ItemStack> f_19147_;

    public SimpleContainer(int size) {
        this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return f_19147_.size(); }

    @Override public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_19147_.size() ? f_19147_.get(slot) : ItemStack.f_41583_;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        f_19147_.set(slot, stack == null ? ItemStack.f_41583_ : stack);
        m_6596_();
    }
}
