// Stand-in for the host (Minecraft/Forge): not the real VertexBuffer, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

/** Keeps what was uploaded (mode, format, vertex count); drawing is a no-op. */
public class VertexBuffer implements AutoCloseable {
    public enum Usage { STATIC, DYNAMIC }

    public BufferBuilder.RenderedBuffer uploaded;
    public boolean closed;

    public VertexBuffer() { }

    public VertexBuffer(Usage usage) { }

    /** bind */
    public void m_85921_() { }

    /** unbind */
    public static void m_85931_() { }

    /** upload */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        this.uploaded = buffer;
    }

    /** drawWithShader */
    public void m_166867_(org.joml.Matrix4f modelView, org.joml.Matrix4f projection, ShaderInstance shader) { }

    /** drawWithShader (1.20 name) */
    public void m_253207_(org.joml.Matrix4f modelView, org.joml.Matrix4f projection, ShaderInstance shader) {
        m_166867_(modelView, projection, shader);
    }

    /** draw */
    public void m_166882_() { }

    @Override
    public void close() {
        closed = true;
        uploaded = null;
    }
}
