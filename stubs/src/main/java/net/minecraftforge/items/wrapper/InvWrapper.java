// Stand-in for the host (Minecraft/Forge): not the real InvWrapper, only what the mod uses (see README).
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/** An item handler over a Container's live stacks. */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    public Container getInv() { return container; }

    @Override public int getSlots() { return container.m_6643_(); }

    @Override public ItemStack getStackInSlot(int slot) { return container.m_8020_(slot); }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        container.m_6836_(slot, stack);
        container.m_6596_();
    }
}
