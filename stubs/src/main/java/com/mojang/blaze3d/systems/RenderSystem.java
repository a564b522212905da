// Stand-in for the host (Minecraft/Forge): not the real RenderSystem, only what the mod uses (see README).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** GL state calls are no-ops; the shader color and current shader are kept so reads give what was set. */
public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    /**
     * Starts as a fixed "position" shader, whereas Minecraft's RenderSystem starts with no shader,
     * so getShader here is non-null before any setShader call.
     */
    private static ShaderInstance shader = new ShaderInstance("position");

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void enableDepthTest() { }
    public static void disableDepthTest() { }
    public static void depthMask(boolean mask) { }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void enablePolygonOffset() { }
    public static void disablePolygonOffset() { }
    public static void polygonOffset(float factor, float units) { }
    public static void enableScissor(int x, int y, int width, int height) { }
    public static void disableScissor() { }
    public static void lineWidth(float width) { }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        // A null supplier gives a null shader here, while Minecraft's RenderSystem calls the
        // supplier without this check and would throw.
        shader = supplier == null ? null : supplier.get();
    }

    public static ShaderInstance getShader() { return shader; }

    /**
     * Ignores both arguments, so no texture is bound to the unit, unlike Minecraft.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { }

    /** enableBlend */
    public static void m_69478_() { enableBlend(); }
    /** disableBlend */
    public static void m_69461_() { disableBlend(); }
    /** defaultBlendFunc */
    public static void m_69453_() { defaultBlendFunc(); }
    /** enableDepthTest */
    public static void m_69482_() { enableDepthTest(); }
    /** disableDepthTest */
    public static void m_69465_() { disableDepthTest(); }
    /** depthMask */
    public static void m_69458_(boolean mask) { depthMask(mask); }
    /** enableCull */
    public static void m_69481_() { enableCull(); }
    /** disableCull */
    public static void m_69464_() { disableCull(); }
    /** enablePolygonOffset */
    public static void m_69486_() { enablePolygonOffset(); }
    /** disablePolygonOffset */
    public static void m_69469_() { disablePolygonOffset(); }
    /** polygonOffset */
    public static void m_69863_(float factor, float units) { polygonOffset(factor, units); }
    /** enableTexture (older) */
    public static void m_69493_() { }
    /** disableTexture (older) */
    public static void m_69472_() { }
    /** lineWidth */
    public static void m_69832_(float width) { lineWidth(width); }
    /** setShaderColor */
    public static void m_157429_(float r, float g, float b, float a) { setShaderColor(r, g, b, a); }
    /** setShader */
    public static void m_157427_(Supplier<ShaderInstance> supplier) { setShader(supplier); }
    /** getShader */
    public static ShaderInstance m_157196_() { return getShader(); }
    /** setShaderTexture */
    public static void m_157456_(int unit, ResourceLocation texture) { setShaderTexture(unit, texture); }
}
