// Stand-in for the host (Minecraft/Forge): not the real Mth, only what the mod uses (see README).
package net.minecraft.util;

public class Mth {
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static int clamp(int v, int min, int max) { return m_14045_(v, min, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return m_14008_(v, min, max); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int floor(double v) { return m_14107_(v); }
}
