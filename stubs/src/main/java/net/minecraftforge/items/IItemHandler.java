// Stand-in for the host (Minecraft/Forge): not the real IItemHandler, only what the mod uses (see README).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots of live stacks. getStackInSlot returns the live stack (callers may change it). */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Puts the stack into the slot as far as it fits; returns what is left over. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to amount items out of the slot; returns them. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    default int getSlotLimit(int slot) { return 64; }

    default boolean isItemValid(int slot, ItemStack stack) { return true; }
}
