// Stand-in for the host (Minecraft/Forge): not the real RenderBuffers, only what the mod uses (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));
    private final MultiBufferSource.BufferSource crumblingBufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }

    /** crumblingBufferSource */
    public MultiBufferSource.BufferSource m_110108_() { return crumblingBufferSource; }
}
