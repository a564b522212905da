// Stand-in for the host (Minecraft/Forge): not the real CompoundTag, only what the mod uses (see README).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/** Named tags in insertion order. Getters give 0 / "" / empty when the key is missing or of another type. */
public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keeps insertion order, so getAllKeys and copies list keys as they were added; Minecraft's
     * compound is hash-based and gives no such order.
     */
    public final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() { }

    @Override public byte m_7060_() { return 10; }

    // ---- generic access ----
    public Tag m_128365_(String key, Tag value) {
        // Throws NullPointerException here, where Minecraft throws IllegalArgumentException for a
        // null value.
        if (value == null) throw new NullPointerException("Null value for " + key);
        return tags.put(key, value);
    }
    public Tag put(String key, Tag value) { return m_128365_(key, value); }

    public Tag m_128423_(String key) { return tags.get(key); }
    public Tag get(String key) { return m_128423_(key); }

    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? 0 : t.m_7060_(); }
    public byte getTagType(String key) { return m_128435_(key); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }

    /** Key present with that type id (99 = any number). */
    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= 1 && id <= 6;
    }
    public boolean contains(String key, int type) { return m_128425_(key, type); }

    public void m_128473_(String key) { tags.remove(key); }
    public void remove(String key) { m_128473_(key); }

    public Set<String> m_128431_() { return tags.keySet(); }
    public Set<String> getAllKeys() { return m_128431_(); }

    public int m_128440_() { return tags.size(); }
    public int size() { return m_128440_(); }

    public boolean m_128456_() { return tags.isEmpty(); }
    public boolean isEmpty() { return m_128456_(); }

    // ---- putters ----
    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }
    public void putByte(String key, byte v) { m_128344_(key, v); }
    public void m_128376_(String key, short v) { tags.put(key, new ShortTag(v)); }
    public void putShort(String key, short v) { m_128376_(key, v); }
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    public void putInt(String key, int v) { m_128405_(key, v); }
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }
    public void putLong(String key, long v) { m_128356_(key, v); }
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }
    public void putFloat(String key, float v) { m_128350_(key, v); }
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }
    public void putDouble(String key, double v) { m_128347_(key, v); }
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }
    public void putString(String key, String v) { m_128359_(key, v); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public void putBoolean(String key, boolean v) { m_128379_(key, v); }
    public void m_128382_(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }
    public void putByteArray(String key, byte[] v) { m_128382_(key, v); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void putIntArray(String key, int[] v) { m_128385_(key, v); }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    public void putLongArray(String key, long[] v) { m_128388_(key, v); }
    /** A UUID is kept as an int array of four. */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public void putUUID(String key, UUID id) { m_128362_(key, id); }

    // ---- getters ----
    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    public byte getByte(String key) { return m_128445_(key); }
    public short m_128448_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7053_(); }
    public short getShort(String key) { return m_128448_(key); }
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    public int getInt(String key) { return m_128451_(key); }
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7046_(); }
    public long getLong(String key) { return m_128454_(key); }
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7057_(); }
    public float getFloat(String key) { return m_128457_(key); }
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7061_(); }
    public double getDouble(String key) { return m_128459_(key); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public boolean getBoolean(String key) { return m_128471_(key); }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.data : ""; }
    public String getString(String key) { return m_128461_(key); }

    public byte[] m_128463_(String key) { return tags.get(key) instanceof ByteArrayTag t ? t.data : new byte[0]; }
    public byte[] getByteArray(String key) { return m_128463_(key); }
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag t ? t.data : new int[0]; }
    public int[] getIntArray(String key) { return m_128465_(key); }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.data : new long[0]; }
    public long[] getLongArray(String key) { return m_128467_(key); }

    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Not a UUID: " + key);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
    public UUID getUUID(String key) { return m_128342_(key); }
    public boolean m_128403_(String key) { return m_128465_(key).length == 4 && tags.get(key) instanceof IntArrayTag; }
    public boolean hasUUID(String key) { return m_128403_(key); }

    /** The compound under key (live, so edits show in this tag), or a new empty one when missing. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag getCompound(String key) { return m_128469_(key); }

    /** The list under key when its elements have that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.type == type)) return l;
        return new ListTag();
    }
    public ListTag getList(String key, int type) { return m_128437_(key, type); }

    // ---- copy / merge ----
    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) c.tags.put(e.getKey(), e.getValue().m_6426_());
        return c;
    }
    @Override public CompoundTag copy() { return m_6426_(); }

    /** Copies other's entries in; compounds present on both sides merge recursively. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(e.getKey(), v.m_6426_());
        }
        return this;
    }
    public CompoundTag merge(CompoundTag other) { return m_128391_(other); }

    // ---- text ----
    public static String key(String k) { return PLAIN_KEY.matcher(k).matches() ? k : StringTag.quote(k); }

    /**
     * Keys appear in insertion order; Minecraft's text form sorts them, so a tag given b then a
     * prints there as {a:...,b:...}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(key(e.getKey())).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
