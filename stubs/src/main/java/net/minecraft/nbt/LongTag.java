// Stand-in for the host (Minecraft/Forge): not the real LongTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public final long data;

    public LongTag(long data) { this.data = data; }

    public static LongTag valueOf(long v) { return new LongTag(v); }

    @Override public byte m_7060_() { return 4; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "L"; }
}
