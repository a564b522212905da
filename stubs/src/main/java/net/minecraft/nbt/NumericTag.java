// Stand-in for the host (Minecraft/Forge): not the real NumericTag, only what the mod uses (see README).
package net.minecraft.nbt;

/** Base of the number tags; every number reads back as any other number type. */
public abstract class NumericTag implements Tag {
    public abstract Number m_8103_();

    public byte m_7063_() { return m_8103_().byteValue(); }
    public short m_7053_() { return m_8103_().shortValue(); }
    public int m_7047_() { return m_8103_().intValue(); }
    public long m_7046_() { return m_8103_().longValue(); }
    public float m_7057_() { return m_8103_().floatValue(); }
    public double m_7061_() { return m_8103_().doubleValue(); }

    public int getAsInt() { return m_7047_(); }
    public double getAsDouble() { return m_7061_(); }
    public Number getAsNumber() { return m_8103_(); }

    @Override public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}
