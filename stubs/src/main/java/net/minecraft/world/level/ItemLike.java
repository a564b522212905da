// Stand-in for the host (Minecraft/Forge): not the real ItemLike, only what the mod uses (see README).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (items, blocks). */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
