// Stand-in for Sophisticated Backpacks: not the real BackpackWrapper, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * The wrapper over a backpack stack. The stack's tag keeps "contentsUuid"; the contents (live
 * stacks) are kept in memory by that id, so every copy of the stack sees the same contents.
 */
public class BackpackWrapper implements IBackpackWrapper {
    /** contents by contents id */
    public static final Map<UUID, InventoryHandler> CONTENTS = new HashMap<>();

    private final ItemStack backpack;

    public BackpackWrapper(ItemStack backpack) {
        this.backpack = backpack;
    }

    @Override
    public ItemStack getBackpack() { return backpack; }

    @Override
    public Optional<UUID> getContentsUuid() {
        CompoundTag tag = backpack.m_41783_();
        if (tag == null || !tag.m_128441_("contentsUuid")) return Optional.empty();
        return Optional.of(UUID.fromString(tag.m_128461_("contentsUuid")));
    }

    @Override
    public InventoryHandler getInventoryHandler() {
        UUID id = getContentsUuid().orElse(null);
        if (id == null) {
            id = UUID.randomUUID();
            backpack.m_41784_().m_128359_("contentsUuid", id.toString());
        }
        int slots = backpack.m_41720_() instanceof BackpackItem b ? b.getSlots() : 27;
        return CONTENTS.computeIfAbsent(id, k -> new InventoryHandler(slots));
    }
}
