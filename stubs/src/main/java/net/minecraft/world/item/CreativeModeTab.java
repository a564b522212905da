// Stand-in for the host (Minecraft/Forge): not the real CreativeModeTab, only what the mod uses (see README).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab: title, icon and the list of stacks its generator puts in. */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private List<ItemStack> items;

    protected CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }

    public static Builder m_257815_() { return new Builder(); }
    public static Builder builder() { return new Builder(); }

    /** getDisplayName */
    public Component m_40786_() { return title; }
    /** getIconItem */
    public ItemStack m_40787_() { return icon == null ? ItemStack.f_41583_ : icon.get(); }

    /** getDisplayItems (built on first call) */
    public List<ItemStack> m_260957_() {
        // Built once on the first call and then kept. The game instead fills this list in
        // buildContents and rebuilds it when the display parameters change.
        if (items == null) {
            List<ItemStack> list = new ArrayList<>();
            if (generator != null) generator.m_257865_(new ItemDisplayParameters(), stack -> list.add(stack));
            items = list;
        }
        return items;
    }

    /**
     * Carries nothing here, unlike the game's parameters, which hold the enabled feature flags,
     * operator permission and a registry lookup.
     */
    public static class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) { accept(new ItemStack(item)); }
        /** accept(ItemStack) */
        default void m_246342_(ItemStack stack) { accept(stack); }
        default void accept(ItemLike item) { m_246326_(item); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        Component title = Component.m_237113_("");
        Supplier<ItemStack> icon;
        DisplayItemsGenerator generator;

        /** title */
        public Builder m_257941_(Component title) { this.title = title; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }

        public Builder title(Component title) { return m_257941_(title); }
        public Builder icon(Supplier<ItemStack> icon) { return m_257737_(icon); }
        public Builder displayItems(DisplayItemsGenerator generator) { return m_257501_(generator); }
        public CreativeModeTab build() { return m_257652_(); }
    }
}
