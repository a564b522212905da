// Stand-in for the host (Minecraft/Forge): not the real Container, only what the mod uses (see README).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots holding live stacks. */
public interface Container {
    /** getContainerSize */
    int m_6643_();
    /** getItem */
    ItemStack m_8020_(int slot);
    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged */
    default void m_6596_() {}

    /** isEmpty */
    default boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    /** removeItem: splits up to count items off the slot. */
    default ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        m_6596_();
        return out;
    }

    /** removeItemNoUpdate */
    default ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return s;
    }

    /** clearContent */
    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }

    default int getContainerSize() { return m_6643_(); }
    default ItemStack getItem(int slot) { return m_8020_(slot); }
    default void setItem(int slot, ItemStack stack) { m_6836_(slot, stack); }
}
