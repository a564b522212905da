// Stand-in for the host (Minecraft/Forge): not the real Tesselator, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);

    /** getInstance */
    public static Tesselator m_85913_() { return INSTANCE; }

    /** getBuilder */
    public BufferBuilder m_85915_() { return builder; }

    /** end: finishes the builder; drawing is a no-op */
    public void m_85914_() {
        BufferUploader.m_231202_(builder.m_231175_());
    }
}
