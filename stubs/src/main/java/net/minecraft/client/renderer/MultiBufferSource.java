// Stand-in for the host (Minecraft/Forge): not the real MultiBufferSource, only what the mod uses (see README).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    /** One builder per render type; ending a batch finishes it (drawing is a no-op). */
    class BufferSource implements MultiBufferSource {
        private final BufferBuilder fallback;
        private final Map<RenderType, BufferBuilder> builders = new HashMap<>();

        public BufferSource(BufferBuilder fallback) {
            this.fallback = fallback;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            BufferBuilder b = builders.computeIfAbsent(renderType, t -> new BufferBuilder(256));
            if (!b.m_85732_()) b.m_166779_(renderType.m_173186_(), renderType.m_110508_());
            return b;
        }

        /** endBatch */
        public void m_109911_() {
            for (RenderType t : builders.keySet()) m_109912_(t);
        }

        /** endBatch(renderType) */
        public void m_109912_(RenderType renderType) {
            BufferBuilder b = builders.get(renderType);
            if (b != null && b.m_85732_()) {
                renderType.m_110185_();
                b.m_231175_();
                renderType.m_110188_();
            }
        }
    }
}
