// Stand-in for the host (Minecraft/Forge): not the real RandomSource, only what the mod uses (see README).
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** A seeded random number source. */
public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new LegacyRandomSource(seed); }
    static RandomSource create(long seed) { return m_216335_(seed); }
    /**
     * Seeds straight from System.nanoTime(); Minecraft's create() takes its seed from
     * RandomSupport.generateUniqueSeed() instead.
     */
    static RandomSource m_216327_() { return new LegacyRandomSource(System.nanoTime()); }
    static RandomSource create() { return m_216327_(); }

    void m_188584_(long seed);
    int m_188502_();
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();

    default void setSeed(long seed) { m_188584_(seed); }
    default int nextInt() { return m_188502_(); }
    default int nextInt(int bound) { return m_188503_(bound); }
    default long nextLong() { return m_188505_(); }
    default boolean nextBoolean() { return m_188499_(); }
    default float nextFloat() { return m_188501_(); }
    default double nextDouble() { return m_188500_(); }
    default double nextGaussian() { return m_188583_(); }
}
