// Stand-in for the host (Minecraft/Forge): not the real Block, only what the mod uses (see README).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block type. Its states carry the properties given to the constructor; the default state takes
 * false / the minimum / the first listed value, unless the block sets another with registerDefaultState.
 */
public class Block extends BlockBehaviour implements ItemLike {
    private final List<Property<?>> stateProperties;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties, Property<?>... stateProperties) {
        super(properties);
        this.stateProperties = List.of(stateProperties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) {
            if (p instanceof BooleanProperty) values.put(p, false);
            else if (p instanceof IntegerProperty ip) values.put(p, ip.min);
            else values.put(p, p.m_6908_().iterator().next());
        }
        this.defaultState = new BlockState(this, values);
    }

    public List<Property<?>> getStateProperties() { return stateProperties; }

    public void registerDefaultState(BlockState state) { this.defaultState = state; }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }
    public BlockState defaultBlockState() { return m_49966_(); }

    /** asItem: the item placing this block, Items.AIR when none */
    @Override
    public Item m_5456_() { return Item.m_41439_(this); }
    public Item asItem() { return m_5456_(); }

    public boolean isAir() { return air; }

    /** The registry id, e.g. "minecraft:stone" ("?" when not registered). */
    public String getIdString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "?" : id.toString();
    }

    /** getDescriptionId, e.g. "block.minecraft.stone" */
    public String m_7705_() { return "block." + getIdString().replace(':', '.'); }
    public String getDescriptionId() { return m_7705_(); }

    /** getStateForPlacement: the state a placed block item gets (the default state here) */
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    /** setPlacedBy: called after a block item placed this block (doors add their upper half) */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** onRemove: called by the level when a state of this block is replaced by another block */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
    }

    /** popResource: drops the stack as an item entity at the block (server side only) */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    /** dropResources: drops the block's own item (when it has one) */
    public static void m_49892_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        Item item = state.m_60734_().m_5456_();
        ItemStack stack = new ItemStack(item);
        if (!stack.m_41619_()) m_49840_(level, pos, stack);
    }

    @Override
    public String toString() { return "Block{" + getIdString() + "}"; }
}
