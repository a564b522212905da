// Stand-in for the host (Minecraft/Forge): not the real BlockEntityType, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: how to make one, and which blocks may hold it. Registered by id. */
public class BlockEntityType<T extends BlockEntity> {
    /** CHEST ("minecraft:chest") */
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = register("chest", ChestBlockEntity::new, b -> b instanceof ChestBlock);
    public static final BlockEntityType<SignBlockEntity> SIGN = register("sign", SignBlockEntity::new, b -> b instanceof SignBlock);
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX = register("shulker_box", ShulkerBoxBlockEntity::new, b -> b instanceof ShulkerBoxBlock);

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    private final BlockEntitySupplier<? extends T> factory;
    private final Predicate<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Predicate<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /** create */
    public T m_155264_(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    /** isValid: whether a block entity of this type belongs to the state's block */
    public boolean m_155262_(BlockState state) { return validBlocks.test(state.m_60734_()); }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntitySupplier<T> factory, Predicate<Block> validBlocks) {
        return BuiltInRegistries.f_257049_.register(new ResourceLocation("minecraft:" + name), new BlockEntityType<>(factory, validBlocks));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257049_.m_7981_(this);
        return "BlockEntityType{" + id + "}";
    }
}
