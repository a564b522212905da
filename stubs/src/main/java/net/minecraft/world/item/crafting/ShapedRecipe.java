// Stand-in for the host (Minecraft/Forge): not the real ShapedRecipe, only what the mod uses (see README).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A crafting pattern of width x height ingredients (row by row) and a result. */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /** getWidth */
    public int m_44220_() { return width; }
    /** getHeight */
    public int m_44221_() { return height; }

    @Override public ItemStack m_8043_(Object registryAccess) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public ResourceLocation m_6423_() { return id; }
}
