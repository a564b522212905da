// Stand-in for Sophisticated Core: not the real InventoryHandler, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraftforge.items.ItemStackHandler;

/** A backpack's slots of live stacks. */
public class InventoryHandler extends ItemStackHandler {
    public InventoryHandler(int size) {
        super(size);
    }
}
