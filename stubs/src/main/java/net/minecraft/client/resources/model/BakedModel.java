// Stand-in for the host (Minecraft/Forge): not the real BakedModel, only what the mod uses (see README).
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** A block/item model; every model here renders in the solid layer. */
public interface BakedModel {
    /** getRenderTypes (Forge) */
    default List<RenderType> getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        return List.of(RenderType.m_110451_());
    }

    /** getModelData (Forge): the given data unchanged */
    default ModelData getModelData(Level level, BlockPos pos, BlockState state, ModelData modelData) {
        return modelData;
    }
}
