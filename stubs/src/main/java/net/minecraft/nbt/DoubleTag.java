// Stand-in for the host (Minecraft/Forge): not the real DoubleTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public final double data;

    public DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }

    @Override public byte m_7060_() { return 6; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "d"; }
}
