// Stand-in for Sophisticated Backpacks: not the real BackpackItem, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

/** A backpack: its stacks expose a backpack wrapper and, over its contents, an item handler. */
public class BackpackItem extends Item {
    private final int slots;

    public BackpackItem(int slots) {
        super(new Item.Properties().m_41487_(1));
        this.slots = slots;
    }

    public int getSlots() { return slots; }

    @Override
    public <T> LazyOptional<T> getCapability(ItemStack stack, Capability<T> cap) {
        if (cap == CapabilityBackpackWrapper.getCapabilityInstance()) return LazyOptional.of(() -> new BackpackWrapper(stack)).cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return LazyOptional.of(() -> new BackpackWrapper(stack).getInventoryHandler()).cast();
        return LazyOptional.empty();
    }
}
