// Stand-in for the host (Minecraft/Forge): not the real ShortTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    public final short data;

    public ShortTag(short data) { this.data = data; }

    public static ShortTag valueOf(short v) { return new ShortTag(v); }

    @Override public byte m_7060_() { return 2; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "s"; }
}
