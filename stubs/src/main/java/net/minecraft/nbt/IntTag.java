// Stand-in for the host (Minecraft/Forge): not the real IntTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public final int data;

    public IntTag(int data) { this.data = data; }

    public static IntTag valueOf(int v) { return new IntTag(v); }

    @Override public byte m_7060_() { return 3; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + ""; }
}
