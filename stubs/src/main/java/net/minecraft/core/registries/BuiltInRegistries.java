// Stand-in for the host (Minecraft/Forge): not the real BuiltInRegistries, only what the mod uses (see README).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The game's registries. Loading this class loads the vanilla blocks, block entity types and items. */
public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>("block", "minecraft:air");
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>("item", "minecraft:air");
    /** BLOCK_ENTITY_TYPE */
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>("block_entity_type", null);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>("entity_type", null);
    /** CREATIVE_MODE_TAB */
    public static final Registry<CreativeModeTab> f_279662_ = new Registry<>("creative_mode_tab", null);

    public static final Registry<Block> BLOCK = f_256975_;
    public static final Registry<Item> ITEM = f_257033_;
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = f_257049_;
    public static final Registry<EntityType<?>> ENTITY_TYPE = f_256780_;
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = f_279662_;

    /** The registry a key of Registries names, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        String name = key.m_135782_().m_135815_();
        for (Registry<?> r : new Registry<?>[] {f_256975_, f_257033_, f_257049_, f_256780_, f_279662_})
            if (r.name.equals(name)) return (Registry<T>) r;
        return null;
    }

    static {
        // Blocks first, then block entity types and items (items add a BlockItem for each block).
        Object touch = Blocks.f_50016_;
        touch = BlockEntityType.f_58918_;
        touch = Items.f_41852_;
    }
}
