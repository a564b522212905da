// Stand-in for the host (Minecraft/Forge): not the real Items, only what the mod uses (see README).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Vanilla items, registered as "minecraft:<name>". A name that is also a registered block gets
 * that block's BlockItem. Every other registered block gets a BlockItem too (registerBlockItems),
 * except blocks that have no item (fluids, fire, portals...).
 */
public class Items {
    /** blocks that have no item of their own */
    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava", "fire", "soul_fire",
            "bubble_column", "nether_portal", "end_portal", "end_gateway", "moving_piston", "piston_head");
    /** blocks whose item has another name */
    private static final Map<String, String> ITEM_NAME = Map.ofEntries(
            Map.entry("redstone_wire", "redstone"), Map.entry("tripwire", "string"), Map.entry("wheat", "wheat_seeds"),
            Map.entry("carrots", "carrot"), Map.entry("potatoes", "potato"), Map.entry("beetroots", "beetroot_seeds"),
            Map.entry("cocoa", "cocoa_beans"), Map.entry("sweet_berry_bush", "sweet_berries"),
            Map.entry("melon_stem", "melon_seeds"), Map.entry("pumpkin_stem", "pumpkin_seeds"),
            Map.entry("water_cauldron", "cauldron"), Map.entry("lava_cauldron", "cauldron"), Map.entry("powder_snow_cauldron", "cauldron"));

    static {
        // blocks first, so that block names below resolve to their BlockItem
        Object init = Blocks.f_50016_;
    }

    public static final Item f_41852_ = item("air", new Item.Properties());
    public static final Item AIR = f_41852_;
    public static final Item f_42446_ = item("bucket", new Item.Properties().m_41487_(16));
    public static final Item BUCKET = f_42446_;
    public static final Item f_42447_ = item("water_bucket", new Item.Properties().m_41487_(1));
    public static final Item WATER_BUCKET = f_42447_;
    public static final Item f_42448_ = item("lava_bucket", new Item.Properties().m_41487_(1));
    public static final Item LAVA_BUCKET = f_42448_;
    /** TORCH (also the item of the wall torch) */
    public static final Item f_42000_ = item("torch", new Item.Properties());
    public static final Item TORCH = f_42000_;
    /** REDSTONE_TORCH (also the item of the redstone wall torch) */
    public static final Item f_41978_ = item("redstone_torch", new Item.Properties());
    public static final Item REDSTONE_TORCH = f_41978_;
    public static final Item f_42390_ = item("diamond_pickaxe", new Item.Properties().m_41503_(1561));
    public static final Item DIAMOND_PICKAXE = f_42390_;
    public static final Item f_42656_ = item("name_tag", new Item.Properties());
    public static final Item NAME_TAG = f_42656_;
    public static final Item SHULKER_BOX = item("shulker_box", new Item.Properties().m_41487_(1));
    public static final Item PAPER = item("paper", new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = item("gold_ingot", new Item.Properties());
    public static final Item COPPER_INGOT = item("copper_ingot", new Item.Properties());
    public static final Item DIAMOND = item("diamond", new Item.Properties());
    public static final Item EMERALD = item("emerald", new Item.Properties());
    public static final Item REDSTONE = item("redstone", new Item.Properties());
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", new Item.Properties());
    public static final Item QUARTZ = item("quartz", new Item.Properties());
    public static final Item AMETHYST_SHARD = item("amethyst_shard", new Item.Properties());
    public static final Item GLASS = item("glass", new Item.Properties());
    public static final Item GLASS_PANE = item("glass_pane", new Item.Properties());
    public static final Item STICK = item("stick", new Item.Properties());
    public static final Item STRING = item("string", new Item.Properties());
    public static final Item BOOK = item("book", new Item.Properties());
    public static final Item ENDER_PEARL = item("ender_pearl", new Item.Properties().m_41487_(16));
    public static final Item ENDER_EYE = item("ender_eye", new Item.Properties());
    public static final Item BLUE_DYE = item("blue_dye", new Item.Properties());
    public static final Item LEATHER = item("leather", new Item.Properties());
    public static final Item MAP = item("map", new Item.Properties());
    public static final Item COMPASS = item("compass", new Item.Properties());
    public static final Item CLOCK = item("clock", new Item.Properties());
    public static final Item CHEST = item("chest", new Item.Properties());
    public static final Item OAK_PLANKS = item("oak_planks", new Item.Properties());
    public static final Item STONE = item("stone", new Item.Properties());
    public static final Item DIRT = item("dirt", new Item.Properties());
    public static final Item COBBLESTONE = item("cobblestone", new Item.Properties());

    static {
        registerBlockItems();
    }

    /** The registered item "minecraft:<name>", or a new one (the block's BlockItem when that block exists). */
    private static Item item(String name, Item.Properties properties) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        if (BuiltInRegistries.f_257033_.containsKey(id)) return BuiltInRegistries.f_257033_.m_7745_(id);
        Block block = BuiltInRegistries.BLOCK.containsKey(id) ? BuiltInRegistries.BLOCK.m_7745_(id) : null;
        Item item = block != null && !NO_ITEM.contains(name) ? new BlockItem(block, properties) : new Item(properties);
        BuiltInRegistries.f_257033_.register(id, item);
        return item;
    }

    /**
     * Gives each registered block without an item its BlockItem, under the block's id (wall
     * variants share the standing block's item). Safe to call again after more blocks are registered.
     */
    public static void registerBlockItems() {
        List<ResourceLocation> ids = new ArrayList<>(BuiltInRegistries.BLOCK.keySet());
        for (int pass = 0; pass < 2; pass++) {
            for (ResourceLocation id : ids) {
                Block block = BuiltInRegistries.BLOCK.m_7745_(id);
                String path = id.m_135815_();
                if (block == null || Item.f_41373_.containsKey(block) || NO_ITEM.contains(path)) continue;
                String itemPath = ITEM_NAME.getOrDefault(path, path.replace("_wall_", "_").replace("wall_", ""));
                // standing blocks first, then the blocks that share another block's item
                if ((pass == 0) != itemPath.equals(path)) continue;
                ResourceLocation itemId = new ResourceLocation(id.m_135827_(), itemPath);
                if (BuiltInRegistries.f_257033_.containsKey(itemId)) Item.f_41373_.put(block, BuiltInRegistries.f_257033_.m_7745_(itemId));
                else BuiltInRegistries.f_257033_.register(itemId, new BlockItem(block, new Item.Properties()));
            }
        }
    }
}
