// Stand-in for the host (Minecraft/Forge): not the real BlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

/** Extra data of a block in the world (a chest's items...). The level keeps its state up to date. */
public class BlockEntity implements ICapabilityProvider {
    protected final BlockEntityType<?> type;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** level */
    protected Level f_58857_;
    protected BlockState blockState;
    protected boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() { return type; }
    public BlockEntityType<?> getType() { return m_58903_(); }

    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }

    /** getLevel / setLevel / hasLevel */
    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { this.f_58857_ = level; }
    public boolean m_58898_() { return f_58857_ != null; }

    /** getBlockState */
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { this.blockState = state; }

    /** setChanged (nothing to save apart: the world is kept in memory) */
    public void m_6596_() {
    }

    /** setRemoved / isRemoved */
    public void m_7651_() { removed = true; }
    public boolean m_58901_() { return removed; }

    /** load: reads the data written by saveAdditional */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: writes this block entity's own data */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the data only */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** saveWithFullMetadata: the data plus id, x, y, z */
    public CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = BuiltInRegistries.f_257049_.m_7981_(type);
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** Forge: the full save (as saveWithFullMetadata) and its load */
    public CompoundTag serializeNBT() { return m_187480_(); }
    public void deserializeNBT(CompoundTag tag) { m_142466_(tag); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }
}
