// Stand-in for the host (Minecraft/Forge): not the real LongArrayTag, only what the mod uses (see README).
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Not a List here, unlike the host's LongArrayTag: no size, get or add.
 */
public class LongArrayTag implements Tag {
    public long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }

    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append('L');
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
