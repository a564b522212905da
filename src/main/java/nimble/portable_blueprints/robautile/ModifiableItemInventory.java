/*
 * Gives an editable Container snapshot of the items held inside an item stack and writes edits
 * back to that stack. The factory method of tries the stack's item handler capability first. If
 * that gives nothing, it falls back to the block entity data stored on a block item, and it
 * records which source was used. Edits made through getContainer stay in the snapshot until save
 * copies them back by the same route. Failures while reading produce an empty Optional instead of
 * an exception.
 */
package nimble.portable_blueprints.robautile;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

public class ModifiableItemInventory {
    // slot indices are stored as unsigned bytes in the item list
    private static final int MAX_SLOTS = 256;

    private final ItemStack source;
    private final Container container;
    /**
     * True when the contents came from the block entity tag rather than the capability; it selects
     * the write-back route in save.
     */
    private final boolean isVanillaShulker;

    private ModifiableItemInventory(ItemStack source, Container container, boolean isVanillaShulker) {
        this.source = source;
        this.container = container;
        this.isVanillaShulker = isVanillaShulker;
    }

    @SuppressWarnings("all")
    public static Optional<ModifiableItemInventory> of(ItemStack stack) {
        // A stack for which m_41619_ returns true never gets an inventory.
        if (stack.m_41619_()) {
            return Optional.empty();
        }

        try {
            LazyOptional<IItemHandler> opt = stack.getCapability(ForgeCapabilities.ITEM_HANDLER);
            if (opt.isPresent()) {
                IItemHandler handler = opt.orElse(null);
                // A handler with zero slots is not used, so such a stack falls through to the tag
                // path.
                if (handler != null && handler.getSlots() > 0) {
                    // The snapshot has exactly as many slots as the handler reports.
                    SimpleContainer container = new SimpleContainer(handler.getSlots());
                    for (int i = 0; i < handler.getSlots(); i++) {
                        container.m_6836_(i, handler.getStackInSlot(i).m_41777_());
                    }
                    return Optional.of(new ModifiableItemInventory(stack, container, false));
                }
            }

            // 9 = list tag, 3 = int tag
            CompoundTag tag = BlockItem.m_186336_(stack);
            if (tag != null && tag.m_128425_("Items", 9)) {
                // A missing Size means 27 slots, and a Size outside 0 to MAX_SLOTS rejects the
                // stack. A Size of 0 gives an empty container.
                int size = tag.m_128425_("Size", 3) ? tag.m_128451_("Size") : 27;
                if (size < 0 || size > MAX_SLOTS) {
                    return Optional.empty();
                }
                // The list is sized in advance and filled with ItemStack.f_41583_ before m_18980_
                // reads the tag into it.
                NonNullList<ItemStack> items = NonNullList.m_122780_(size, ItemStack.f_41583_);
                ContainerHelper.m_18980_(tag, items);
                SimpleContainer container = new SimpleContainer(size);
                for (int i = 0; i < items.size(); i++) {
                    container.m_6836_(i, items.get(i));
                }
                return Optional.of(new ModifiableItemInventory(stack, container, true));
            }
        } catch (Exception e) {
            // unreadable contents yield no inventory
        }

        return Optional.empty();
    }

    public Container getContainer() {
        return container;
    }

    @SuppressWarnings("all")
    public void save() {
        // The tag route starts from the current block entity tag, or a fresh one if none exists,
        // adds the items and Size to it, and stores it back.
        if (isVanillaShulker) {
            CompoundTag tag = BlockItem.m_186336_(source);
            if (tag == null) {
                tag = new CompoundTag();
            }
            ContainerHelper.m_18973_(tag, containerItems());
            tag.m_128405_("Size", container.m_6643_());
            // requireNonNull throws a NullPointerException when no block entity type matches,
            // before anything is stored.
            BlockItem.m_186338_(source, Objects.requireNonNull(getBlockEntityType(source)), tag);
        } else {
            // If the capability is absent or its handler is not an IItemHandlerModifiable, nothing
            // is written and the edits stay only in the container.
            source.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
                if (handler instanceof IItemHandlerModifiable modHandler) {
                    // The loop follows the handler's current slot count, which matches the
                    // snapshot as long as the handler has not changed since of.
                    for (int i = 0; i < modHandler.getSlots(); i++) {
                        modHandler.setStackInSlot(i, container.m_8020_(i));
                    }
                }
            });
        }
    }

    @Nullable
    public static BlockEntityType<?> getBlockEntityType(ItemStack stack){
        // A non-block item, or a block with no matching type, gives null.
        if(stack.m_41720_() instanceof BlockItem blockItem){

            // Scans BuiltInRegistries.f_257049_ in order, and the first type whose m_155262_
            // accepts the block's m_49966_ value is returned, so registry order decides between
            // several matches.
            for(final BlockEntityType<?> type : BuiltInRegistries.f_257049_){
                if(type.m_155262_(blockItem.m_40614_().m_49966_()))
                    return type;
            }
            return null;
        }
        return null;
    }

    private NonNullList<ItemStack> containerItems() {
        // Builds a list sized to the container for the tag writer, holding the container's stacks
        // in slot order.
        NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < container.m_6643_(); i++) {
            items.set(i, container.m_8020_(i));
        }
        return items;
    }
}
