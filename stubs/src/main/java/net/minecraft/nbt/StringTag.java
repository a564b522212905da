// Stand-in for the host (Minecraft/Forge): not the real StringTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class StringTag implements Tag {
    public final String data;

    public StringTag(String data) { this.data = data; }

    public static StringTag valueOf(String v) { return new StringTag(v); }

    @Override public byte m_7060_() { return 8; }
    @Override public Tag m_6426_() { return this; }
    /** The plain string (not quoted), as getAsString gives it. */
    @Override public String m_7916_() { return data; }

    /** SNBT form: double-quoted, with \ and " escaped. */
    public static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override public String toString() { return quote(data); }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
