// Stand-in for the host (Minecraft/Forge): not the real RenderTarget, only what the mod uses (see README).
package com.mojang.blaze3d.pipeline;

/** A frame buffer of a given size; binding and drawing are no-ops. */
public class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** viewWidth */
    public int f_83917_;
    /** viewHeight */
    public int f_83918_;

    public RenderTarget(int width, int height) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
    }

    /** unbindWrite */
    public void m_83970_() { }

    /** bindWrite */
    public void m_83947_(boolean setViewport) { }

    /** a frame-buffer call the mod makes before taking a screenshot: no-op */
    public void m_83956_() { }
}
