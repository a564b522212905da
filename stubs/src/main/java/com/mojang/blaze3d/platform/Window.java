// Stand-in for the host (Minecraft/Forge): not the real Window, only what the mod uses (see README).
package com.mojang.blaze3d.platform;

/** The game window: a handle and sizes, no real window. */
public class Window {
    private final long handle = 1L;
    private final int width;
    private final int height;
    private final double guiScale;

    /** Real size = scaled size times the gui scale. */
    public Window(int guiScaledWidth, int guiScaledHeight, double guiScale) {
        this.guiScale = guiScale;
        this.width = (int) Math.round(guiScaledWidth * guiScale);
        this.height = (int) Math.round(guiScaledHeight * guiScale);
    }

    /** getWindow (handle) */
    public long m_85439_() { return handle; }

    /** getGuiScale */
    public double m_85449_() { return guiScale; }

    /** getWidth */
    public int m_85441_() { return width; }

    /** getHeight */
    public int m_85442_() { return height; }

    /** getScreenWidth */
    public int m_85443_() { return width; }

    /** getScreenHeight */
    public int m_85444_() { return height; }

    /** getGuiScaledWidth */
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }

    /** getGuiScaledHeight */
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
