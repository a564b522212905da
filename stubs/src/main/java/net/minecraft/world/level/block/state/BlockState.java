// Stand-in for the host (Minecraft/Forge): not the real BlockState, only what the mod uses (see README).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one value for each of its properties. Immutable: setValue gives a new state. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getBlock */
    public Block m_60734_() { return block; }
    public Block getBlock() { return block; }

    /** is(Block) */
    public boolean m_60713_(Block other) { return block == other; }
    public boolean is(Block other) { return m_60713_(other); }

    public boolean m_60795_() { return block.isAir(); }
    public boolean isAir() { return m_60795_(); }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }
    public boolean hasProperty(Property<?> property) { return m_61138_(property); }

    /** getProperties */
    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public Collection<Property<?>> getProperties() { return m_61147_(); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.m_61709_().cast(v);
    }
    public <T extends Comparable<T>> T getValue(Property<T> property) { return m_61143_(property); }

    /** setValue: a new state with that value; the property must belong to the block and allow the value */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.m_6908_().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property.m_61708_() + " to " + value + " on " + this + ", it is not an allowed value");
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) { return m_61124_(property, value); }

    /** canBeReplaced: air, liquids, grass-like blocks */
    public boolean m_247087_() { return block.replaceable; }
    public boolean canBeReplaced() { return m_247087_(); }

    /** getPistonPushReaction */
    public PushReaction m_60811_() { return block.pushReaction; }

    /** getCollisionShape: empty for blocks without collision, a full cube otherwise */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    /** getDestroySpeed: -1 for unbreakable blocks */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroySpeed; }

    /** getFluidState: the fluid in this block (liquid blocks, or waterlogged=true) */
    public FluidState m_60819_() {
        // The fluid is worked out here from the block class and the waterlogged property; in
        // Minecraft getFluidState returns what the block's own getFluidState gave for this state.
        if (block instanceof LiquidBlock liquid) return new FluidState(liquid.fluidName, m_61143_(BlockStateProperties.f_61422_) == 0);
        if (m_61138_(BlockStateProperties.f_61362_) && m_61143_(BlockStateProperties.f_61362_)) return new FluidState("minecraft:water", true);
        return FluidState.EMPTY;
    }
    public FluidState getFluidState() { return m_60819_(); }

    /** getSoundType */
    public SoundType m_60827_() { return block.soundType; }

    /** getRenderShape */
    public RenderShape m_60799_() { return block.renderShape; }

    /**
     * States are equal by block and values in this stub, so two separately built states can match;
     * in Minecraft each state is one shared instance and BlockState does not override equals or
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof BlockState s && s.block == block && s.values.equals(values));
    }

    @Override
    public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }

    @Override
    public String toString() {
        String s = "Block{" + block.getIdString() + "}";
        if (values.isEmpty()) return s;
        return s + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
