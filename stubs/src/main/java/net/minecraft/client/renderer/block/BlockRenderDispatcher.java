// Stand-in for the host (Minecraft/Forge): not the real BlockRenderDispatcher, only what the mod uses (see README).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** Gives every block the same simple model; drawing is a no-op. */
public class BlockRenderDispatcher {
    private final BakedModel blockModel = new BakedModel() { };
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /** getBlockModel */
    public BakedModel m_110910_(BlockState state) { return blockModel; }

    /** getModelRenderer */
    public ModelBlockRenderer m_110937_() { return modelRenderer; }

    /** renderSingleBlock (Forge) */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, ModelData modelData, RenderType renderType) { }

    /** renderLiquid */
    public void m_234363_(BlockPos pos, Level level, VertexConsumer consumer, BlockState blockState, Object fluidState) { }
}
