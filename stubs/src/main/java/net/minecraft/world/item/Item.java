// Stand-in for the host (Minecraft/Forge): not the real Item, only what the mod uses (see README).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Item implements ItemLike {
    /** BY_BLOCK: block -> its item (filled by BlockItem). */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    protected final int maxStackSize;
    protected final int maxDamage;
    protected final boolean fireResistant;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
    }

    /** byBlock: the block's item, or AIR when none. */
    public static Item m_41439_(Block block) {
        Item item = f_41373_.get(block);
        return item == null ? Items.f_41852_ : item;
    }

    public static Item byBlock(Block block) { return m_41439_(block); }

    /** asItem */
    public Item m_5456_() { return this; }

    public Item asItem() { return this; }

    /** use: right-click in the air. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: right-click on a block. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** inventoryTick: called every tick for each stack in a player's inventory. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil: glints when the stack carries enchantments. */
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128441_("Enchantments");
    }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** getMaxDamage */
    public int m_41462_() { return maxDamage; }

    /** registry id, or null while unregistered */
    public ResourceLocation getRegistryId() {
        return BuiltInRegistries.f_257033_.m_7981_(this);
    }

    /** getDescriptionId: "item.<namespace>.<path>" */
    public String m_5524_() {
        ResourceLocation id = getRegistryId();
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public String getDescriptionId() { return m_5524_(); }

    /** getDescriptionId(ItemStack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }

    /** getName(ItemStack) */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** getDescription */
    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    /**
     * Forge-style capability hook of this stand-in: an item whose stacks expose a capability
     * (e.g. an item handler) overrides this. ItemStack.getCapability asks here.
     */
    public <T> LazyOptional<T> getCapability(ItemStack stack, Capability<T> cap) {
        return LazyOptional.empty();
    }

    @Override
    public String toString() {
        ResourceLocation id = getRegistryId();
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    public static class Properties {
        public int maxStackSize = 64;
        public int maxDamage = 0;
        public boolean fireResistant = false;
        public Rarity rarity = Rarity.COMMON;
        public Item craftingRemainingItem;

        /** stacksTo */
        public Properties m_41487_(int size) { this.maxStackSize = size; return this; }
        /** durability */
        public Properties m_41503_(int damage) { this.maxDamage = damage; this.maxStackSize = 1; return this; }
        /** fireResistant */
        public Properties m_41486_() { this.fireResistant = true; return this; }
        /** rarity */
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
        /** craftRemainder */
        public Properties m_41495_(Item item) { this.craftingRemainingItem = item; return this; }

        public Properties stacksTo(int size) { return m_41487_(size); }
        public Properties durability(int damage) { return m_41503_(damage); }
        public Properties fireResistant() { return m_41486_(); }
        public Properties rarity(Rarity rarity) { return m_41497_(rarity); }
    }
}
