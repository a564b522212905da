// Stand-in for the host (Minecraft/Forge): not the real VertexConsumer, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Vertex sink; nothing is drawn. Matrix variants transform through the matrix and call the plain ones. */
public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(int r, g, b, a) */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords(u, v) */
    VertexConsumer m_7122_(int u, int v);

    /** uv2(u, v) */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** color(float r, g, b, a) */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    /** color(int argb) */
    default VertexConsumer m_193479_(int argb) {
        return m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    /** overlayCoords(int packed) */
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, (packed >> 16) & 0xFFFF);
    }

    /** uv2(int packed) */
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, (packed >> 16) & 0xFFFF);
    }

    /** vertex(Matrix4f, x, y, z) */
    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(v.x, v.y, v.z);
    }

    /** vertex(Matrix4f, x, y, z), older name */
    default VertexConsumer m_85982_(Matrix4f m, float x, float y, float z) {
        return m_252986_(m, x, y, z);
    }

    /** normal(Matrix3f, x, y, z) */
    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) {
        Vector3f v = m.transform(new Vector3f(x, y, z));
        return m_5601_(v.x, v.y, v.z);
    }
}
