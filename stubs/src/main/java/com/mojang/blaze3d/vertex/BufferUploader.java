// Stand-in for the host (Minecraft/Forge): not the real BufferUploader, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

/** Drawing is a no-op. */
public class BufferUploader {
    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { }

    /** draw */
    public static void m_231209_(BufferBuilder.RenderedBuffer buffer) { }

    /** reset */
    public static void m_166835_() { }
}
