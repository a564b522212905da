// Stand-in for the host (Minecraft/Forge): not the real IntArrayTag, only what the mod uses (see README).
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    public int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
