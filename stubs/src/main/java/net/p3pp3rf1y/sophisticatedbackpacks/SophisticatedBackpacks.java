// Stand-in for Sophisticated Backpacks: not the real mod class, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlock;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlockEntity;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/** Registers the backpack items, the placed-backpack block and its block entity type (when the start names this mod). */
public class SophisticatedBackpacks {
    public static final String MODID = "sophisticatedbackpacks";
    public static BackpackItem BACKPACK;
    public static BackpackItem IRON_BACKPACK;
    public static BackpackBlock BACKPACK_BLOCK;
    public static BlockEntityType<BackpackBlockEntity> BACKPACK_TILE_TYPE;

    private static boolean registered;

    public static synchronized void register() {
        if (registered) return;
        registered = true;
        BACKPACK = BuiltInRegistries.f_257033_.register(new ResourceLocation(MODID, "backpack"), new BackpackItem(27));
        IRON_BACKPACK = BuiltInRegistries.f_257033_.register(new ResourceLocation(MODID, "iron_backpack"), new BackpackItem(54));
        BACKPACK_BLOCK = BuiltInRegistries.f_256975_.register(new ResourceLocation(MODID, "backpack"), new BackpackBlock());
        BACKPACK_TILE_TYPE = BuiltInRegistries.f_257049_.register(new ResourceLocation(MODID, "backpack"),
                new BlockEntityType<>((pos, state) -> new BackpackBlockEntity(BACKPACK_TILE_TYPE, pos, state), block -> block == BACKPACK_BLOCK));
    }
}
