// Stand-in for the host (Minecraft/Forge): not the real ByteTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public final byte data;

    public ByteTag(byte data) { this.data = data; }

    public static ByteTag valueOf(byte v) { return new ByteTag(v); }

    @Override public byte m_7060_() { return 1; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "b"; }
}
