// Stand-in for the host (Minecraft/Forge): not the real OverlayTexture, only what the mod uses (see README).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY (packed u=0, v=10) */
    public static final int f_118083_ = 10 << 16;

    /** pack */
    public static int m_118093_(int u, int v) { return u | v << 16; }
}
