// Stand-in for the host (Minecraft/Forge): not the real FloatTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public final float data;

    public FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float v) { return new FloatTag(v); }

    @Override public byte m_7060_() { return 5; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return data + "f"; }
}
