// Stand-in for the host (Minecraft/Forge): not the real Ingredient, only what the mod uses (see README).
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The stacks that may fill one crafting slot (none = the slot stays empty). */
public class Ingredient {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);
    public static final Ingredient EMPTY = f_43901_;

    private final ItemStack[] items;

    public Ingredient(ItemStack[] items) {
        this.items = items;
    }

    /** of(ItemLike...) */
    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).filter(s -> !s.m_41619_()).toArray(ItemStack[]::new));
    }

    /** of(ItemStack...) */
    public static Ingredient m_43927_(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.m_41619_()).toArray(ItemStack[]::new));
    }

    /** getItems */
    public ItemStack[] m_43908_() { return items; }

    /** isEmpty */
    public boolean m_43947_() { return items.length == 0; }

    /** test */
    public boolean test(ItemStack stack) {
        for (ItemStack s : items) if (s.m_150930_(stack.m_41720_())) return true;
        return items.length == 0 && stack.m_41619_();
    }

    public boolean contains(Item item) {
        for (ItemStack s : items) if (s.m_150930_(item)) return true;
        return false;
    }
}
