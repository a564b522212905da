// Stand-in for the host (Minecraft/Forge): not the real ForgeCapabilities, only what the mod uses (see README).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
    /** an IItemHandler over the holder's live stacks */
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("item_handler");
}
