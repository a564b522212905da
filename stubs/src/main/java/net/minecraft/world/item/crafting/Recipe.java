// Stand-in for the host (Minecraft/Forge): not the real Recipe, only what the mod uses (see README).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    /** getResultItem (the registry access argument is not needed here) */
    ItemStack m_8043_(Object registryAccess);

    /** getIngredients */
    NonNullList<Ingredient> m_7527_();

    /** getId */
    ResourceLocation m_6423_();
}
