// Stand-in for the host (Minecraft/Forge): not the real CraftingRecipe, only what the mod uses (see README).
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CraftingRecipe extends Recipe<Container> {
}
