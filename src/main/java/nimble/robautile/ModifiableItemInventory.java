/*
 * Gives an editable Container holding the items stored inside an ItemStack, and writes edits back
 * with save(). of() tries the Forge item-handler capability first, then BlockEntityTag data with
 * an Items list. The flag set there tells save() which of the two stores to write. Edits reach the
 * stack only when save() is called.
 */
package nimble.robautile;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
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
import net.minecraftforge.registries.ForgeRegistries;

public class ModifiableItemInventory {
    //l'item che contiene l'inventario
    private final ItemStack source;
    //l'inventario
    private final Container container;
    /**
     * True whenever the inventory came from BlockEntityTag, which applies to any block item with
     * an Items list, not only shulker boxes.
     */
    private final boolean isVanillaShulker;
    // lo slot viene salvato come byte, quindi al massimo 256 slot
    private static final int MAX_SLOTS = 256;

    private ModifiableItemInventory(ItemStack source,
                                    Container container,
                                    boolean isVanillaShulker) {
        this.source = source;
        this.container = container;
        this.isVanillaShulker = isVanillaShulker;
    }

    /**
     * Returns empty for an empty stack, for a Size outside 0..256, or when neither the capability
     * nor the tag yields an inventory.
     */
    public static Optional<ModifiableItemInventory> of(ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();

        // Prova con Forge capability (se presente)
        LazyOptional<IItemHandler> opt =
                stack.getCapability(ForgeCapabilities.ITEM_HANDLER).cast();

        if (opt.isPresent()) {
            IItemHandler handler = opt.orElse(null);
            // A handler with zero slots falls through to the tag path instead of producing an
            // empty inventory.
            if (handler != null && handler.getSlots() > 0) {
                // Sized to the handler, so save() can write slot i back to slot i.
                SimpleContainer container = new SimpleContainer(handler.getSlots());

                for (int i = 0; i < handler.getSlots(); i++) {
                    container.m_6836_(i, handler.getStackInSlot(i).m_41777_());
                }

                // custom item forge
                return Optional.of(new ModifiableItemInventory(stack, container, false));
            }
        }

        // Prova con BlockEntityTag (tipico vanilla)
        CompoundTag tag = BlockItem.m_186336_(stack);

        // 9 = tag lista, 3 = tag int
        if (tag != null && tag.m_128425_("Items", 9)) {
            // A missing Size means 27 slots.
            int size = tag.m_128425_("Size", 3)
                    ? tag.m_128451_("Size")
                    : 27;

            // Rejects negative or oversized counts before any list is allocated.
            if (size < 0 || size > MAX_SLOTS) return Optional.empty();

            NonNullList<ItemStack> items =
                    NonNullList.m_122780_(size, ItemStack.f_41583_);

            // Fills the list from the tag's Items entries; slots absent from the tag stay empty.
            ContainerHelper.m_18980_(tag, items);

            SimpleContainer container = new SimpleContainer(size);

            for (int i = 0; i < items.size(); i++) {
                container.m_6836_(i, items.get(i));
            }

            // vanilla tileentity
            return Optional.of(new ModifiableItemInventory(stack, container, true));
        }

        return Optional.empty();
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Must be called after editing. On the tag path it rewrites Items and Size in BlockEntityTag;
     * on the capability path it pushes each slot into the handler.
     */
    public void save() {

        // Caso 1: Vanilla BlockItem (shulker, barrel)
        if (isVanillaShulker) {

            CompoundTag tag = BlockItem.m_186336_(source);
            if (tag == null) tag = new CompoundTag();

            ContainerHelper.m_18973_(tag, containerItems());
            // Size is written too, so a later of() reads back the same slot count.
            tag.m_128405_("Size", container.m_6643_());

            // Throws NullPointerException if no registered block entity type accepts the item's
            // block.
            BlockItem.m_186338_(
                    source, Objects.requireNonNull(getBlockEntityType(source)),
                    tag
            );
        }

        // Caso 2: Forge capability
        else {
            source.getCapability(ForgeCapabilities.ITEM_HANDLER)
                    .ifPresent((IItemHandler handler) -> {
                        // Handlers that are not IItemHandlerModifiable receive nothing back from
                        // the container.
                        if (handler instanceof IItemHandlerModifiable modHandler) {
                            // Loops over the handler's current slot count; of() sized the
                            // container from the same handler.
                            for (int i = 0; i < modHandler.getSlots(); i++) {
                                modHandler.setStackInSlot(i, container.m_8020_(i));
                            }
                        }
                    });
        }
    }

    /**
     * Scans the registered block entity types and returns the first whose m_155262_ accepts the
     * state from the item's block. It returns null for items that are not block items or when no
     * type matches.
     */
    @Nullable
    public static BlockEntityType<?> getBlockEntityType(ItemStack stack) {
        if (stack.m_41720_() instanceof BlockItem blockItem) {
            for (BlockEntityType<?> type : ForgeRegistries.BLOCK_ENTITY_TYPES) {
                if (type.m_155262_(blockItem.m_40614_().m_49966_())) {
                    return type;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Lists the container slots in order, sized to m_6643_, for ContainerHelper in save().
     */
    private NonNullList<ItemStack> containerItems() {
        NonNullList<ItemStack> items =
                NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);

        for (int i = 0; i < container.m_6643_(); i++) {
            items.set(i, container.m_8020_(i));
        }

        return items;
    }
}
