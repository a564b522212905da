// Stand-in for Sophisticated Backpacks: not the real IBackpackWrapper, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/** A backpack stack's view: the id of its contents and the contents' handler. */
public interface IBackpackWrapper {
    /** the contents id, present once the backpack has contents */
    Optional<UUID> getContentsUuid();

    /** the contents (made, with a new contents id, on first call) */
    InventoryHandler getInventoryHandler();

    ItemStack getBackpack();
}
