// Stand-in for the host (Minecraft/Forge): not the real NativeImage, only what the mod uses (see README).
package com.mojang.blaze3d.platform;

/** An image kept as an int array of pixels (ABGR as ints, as the mod only copies them). */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[Math.max(0, width) * Math.max(0, height)];
    }

    /** getWidth */
    public int m_84982_() { return width; }

    /** getHeight */
    public int m_85084_() { return height; }

    /** getPixelRGBA */
    public int m_84985_(int x, int y) {
        check(x, y);
        return pixels[x + y * width];
    }

    /** setPixelRGBA */
    public void m_84988_(int x, int y, int value) {
        check(x, y);
        pixels[x + y * width] = value;
    }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    @Override
    public void close() { pixels = null; }
}
