// Stand-in for the host (Minecraft/Forge): not the real RenderStateShard, only what the mod uses (see README).
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

/** A named piece of render state with its setup and clear actions (GL calls are no-ops). */
public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** setupRenderState */
    public void m_110185_() { setupState.run(); }

    /** clearRenderState */
    public void m_110188_() { clearState.run(); }

    @Override
    public String toString() { return f_110133_; }

    public static class ShaderStateShard extends RenderStateShard {
        public final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
            this.shader = shader;
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // blur and mipmap are ignored here, while the game's texture shard also sets the
            // texture's filter from them.
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> { });
            this.texture = texture;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public final int function;

        public DepthTestStateShard(String name, int function) {
            // Setup does nothing here, whereas the game's shard enables the depth test with this
            // function.
            super("depth_test", () -> { }, () -> { });
            this.function = function;
        }
    }

    public static class BooleanStateShard extends RenderStateShard {
        public final boolean enabled;

        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
            super(name, setupState, clearState);
            this.enabled = enabled;
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean cull) {
            // These actions are empty here, while the game disables face culling when cull is
            // false.
            super("cull", () -> { }, () -> { }, cull);
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap", () -> { }, () -> { }, lightmap);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public final boolean writeColor;
        public final boolean writeDepth;

        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state", () -> { }, () -> { });
            this.writeColor = writeColor;
            this.writeDepth = writeDepth;
        }
    }
}
