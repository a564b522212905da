// Stand-in for the host (Minecraft/Forge): not the real DynamicTexture, only what the mod uses (see README).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture over an image held in memory. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** getPixels */
    public NativeImage m_117991_() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        super.close();
    }
}
