// Stand-in for the host (Minecraft/Forge): not the real RenderType, only what the mod uses (see README).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** A render type: name, vertex format, mode and its state shards (setup/clear run them; drawing is a no-op). */
public class RenderType extends RenderStateShard {
    private static final RenderType SOLID = block("solid", 2097152, GameRenderer::m_172835_);
    private static final RenderType CUTOUT_MIPPED = block("cutout_mipped", 131072, GameRenderer::m_172835_);
    private static final RenderType CUTOUT = block("cutout", 131072, GameRenderer::m_172835_);
    private static final RenderType TRANSLUCENT = block("translucent", 2097152, GameRenderer::m_172649_);
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = block("translucent_moving_block", 262144, GameRenderer::m_172649_);
    private static final RenderType TRIPWIRE = block("tripwire", 262144, GameRenderer::m_172814_);

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final List<RenderStateShard> states;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, List<RenderStateShard> states) {
        super(name, () -> states.forEach(RenderStateShard::m_110185_), () -> states.forEach(RenderStateShard::m_110188_));
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.states = states;
    }

    /**
     * Only shader and texture shards are added, while the game's block types also carry a lightmap
     * shard.
     */
    private static RenderType block(String name, int bufferSize, Supplier<ShaderInstance> shader) {
        List<RenderStateShard> states = new ArrayList<>();
        states.add(new ShaderStateShard(shader));
        states.add(new TextureStateShard(TextureAtlas.f_118259_, false, true));
        return new RenderType(name, DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, bufferSize, states);
    }

    /** solid */
    public static RenderType m_110451_() { return SOLID; }

    /** cutoutMipped */
    public static RenderType m_110457_() { return CUTOUT_MIPPED; }

    /** cutout */
    public static RenderType m_110463_() { return CUTOUT; }

    /** translucent */
    public static RenderType m_110466_() { return TRANSLUCENT; }

    /** translucentMovingBlock */
    public static RenderType m_110469_() { return TRANSLUCENT_MOVING_BLOCK; }

    /** tripwire */
    public static RenderType m_110503_() { return TRIPWIRE; }

    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();

    /** entityCutoutNoCull(texture): one render type per texture */
    public static synchronized RenderType m_110458_(ResourceLocation texture) {
        // Only the texture shard is kept, while the game's type also has shader, no-cull, lightmap
        // and overlay shards.
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> m_173215_("entity_cutout_no_cull", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(t, false, false)).m_110691_(true)));
    }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // affectsCrumbling and sortOnUpload are dropped here, while the game's render type keeps
        // both.
        return new RenderType(name, format, mode, bufferSize, state.states);
    }

    /** mode */
    public VertexFormat.Mode m_173186_() { return mode; }

    /** format */
    public VertexFormat m_110508_() { return format; }

    /** bufferSize */
    public int m_110507_() { return bufferSize; }

    /** The shards a composite render type is made of. */
    public static final class CompositeState {
        final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public List<RenderStateShard> states() { return states; }

        /**
         * m_110691_ ignores its outline flag here, unlike the game.
         */
        public static class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            /**
             * Shards pile up in call order, and calling the same setter twice adds a second shard,
             * whereas the game's builder keeps one slot per kind and overwrites it.
             */
            private CompositeStateBuilder add(RenderStateShard s) {
                states.add(s);
                return this;
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(RenderStateShard s) { return add(s); }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard s) { return add(s); }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { return add(s); }

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(DepthTestStateShard s) { return add(s); }

            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard s) { return add(s); }

            /** setLightmapState */
            public CompositeStateBuilder m_110671_(LightmapStateShard s) { return add(s); }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { return add(s); }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(new ArrayList<>(states)); }
        }
    }
}
