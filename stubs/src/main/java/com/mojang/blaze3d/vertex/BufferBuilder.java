// Stand-in for the host (Minecraft/Forge): not the real BufferBuilder, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

/** Counts the vertices it is given; nothing is uploaded or drawn. */
public class BufferBuilder implements VertexConsumer {
    /** What end() hands over: mode, format and vertex count. */
    public static class RenderedBuffer {
        public final VertexFormat.Mode mode;
        public final VertexFormat format;
        public final int vertexCount;

        public RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }

        /** release */
        public void m_231200_() { }
    }

    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private int vertices;

    public BufferBuilder(int capacity) { }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices = 0;
    }

    /** building */
    public boolean m_85732_() { return building; }

    /** end */
    public RenderedBuffer m_231175_() {
        building = false;
        RenderedBuffer r = new RenderedBuffer(mode, format, vertices);
        vertices = 0;
        return r;
    }

    /** vertex */
    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { return this; }

    /** color */
    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }

    /** uv */
    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    /** overlayCoords */
    @Override
    public VertexConsumer m_7122_(int u, int v) { return this; }

    /** uv2 */
    @Override
    public VertexConsumer m_7120_(int u, int v) { return this; }

    /** normal */
    @Override
    public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    /** endVertex */
    @Override
    public void m_5752_() { vertices++; }
}
