// Stand-in for the host (Minecraft/Forge): not the real Inventory, only what the mod uses (see README).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's live stacks: 36 main slots (0-8 the hotbar), 4 armor slots and the offhand.
 * Container slots: 0-35 main, 36-39 armor (feet..head), 40 offhand. The server player and the
 * local player share one Inventory.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** selected hotbar slot (0-8) */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected: the stack in the selected hotbar slot */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }
    public ItemStack getSelected() { return m_36056_(); }

    /** getFreeSlot: first empty main slot, or -1 */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** getSlotWithRemainingSpace: a main slot (selected and offhand first) that can take more of the stack, or -1 */
    public int m_36050_(ItemStack stack) {
        if (fits(m_8020_(f_35977_), stack)) return f_35977_;
        if (fits(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); i++) if (fits(f_35974_.get(i), stack)) return i;
        return -1;
    }

    private static boolean fits(ItemStack slot, ItemStack stack) {
        return !slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41753_() && slot.m_41613_() < slot.m_41741_();
    }

    /**
     * add: moves the stack into the inventory (filling matching stacks, then empty slots); the
     * given stack shrinks by what went in. True when something was added.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = m_36050_(stack);
            if (slot >= 0) {
                ItemStack in = m_8020_(slot);
                int n = Math.min(stack.m_41613_(), in.m_41741_() - in.m_41613_());
                in.m_41769_(n);
                stack.m_41774_(n);
                continue;
            }
            int free = m_36062_();
            if (free < 0) break;
            int n = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(free, stack.m_255036_(n));
            stack.m_41774_(n);
        }
        return stack.m_41613_() < before;
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }

    /** contains: a stack of the same item and tags is somewhere in the inventory */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        return false;
    }

    /** countItem */
    public int m_18947_(net.minecraft.world.item.Item item) {
        int n = 0;
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    /** removeItem(stack): clears the slot holding exactly this stack */
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) if (list.get(i) == stack) { list.set(i, ItemStack.f_41583_); return; }
    }

    @Override public int m_6643_() { return 41; }

    @Override public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return slot >= 0 ? list.get(slot) : ItemStack.f_41583_;
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                if (slot >= 0) list.set(slot, stack == null ? ItemStack.f_41583_ : stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** tick: Item.inventoryTick for every stack, as the given holder's (selected = the held hotbar slot) */
    public void tick(Player holder) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_()) s.m_41720_().m_6883_(s, holder.m_9236_(), holder, i < 36 ? i : i - 36, i == f_35977_);
        }
    }

    /** tick */
    public void m_36068_() { tick(f_35978_); }
}
