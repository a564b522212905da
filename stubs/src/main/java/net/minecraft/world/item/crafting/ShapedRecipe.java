// Stand-in for the host (Minecraft/Forge): not the real ShapedRecipe, only what the mod uses (see README).
package net.minecraft.world.item.crafting;

public class ShapedRecipe implements CraftingRecipe {

}
