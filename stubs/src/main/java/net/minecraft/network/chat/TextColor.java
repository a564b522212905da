// Stand-in for the host (Minecraft/Forge): not the real TextColor, only what the mod uses (see README).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** An RGB text colour, optionally named after a chat colour. */
public class TextColor {
    public final int value;
    public final String name;

    public TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public int m_131265_() { return value; }
    public int getValue() { return value; }

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb, null); }
    public static TextColor fromRgb(int rgb) { return m_131266_(rgb); }

    /** Null for a format that is not a colour. */
    public static TextColor m_131270_(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return m_131270_(f); }

    /** "#RRGGBB" or a colour name like "red"; null when the text is neither. */
    public static TextColor m_131268_(String text) {
        if (text == null) return null;
        if (text.startsWith("#")) {
            try { return m_131266_(Integer.parseInt(text.substring(1), 16)); } catch (NumberFormatException e) { return null; }
        }
        ChatFormatting f = ChatFormatting.getByName(text);
        return f == null ? null : m_131270_(f);
    }
    public static TextColor parseColor(String text) { return m_131268_(text); }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value && java.util.Objects.equals(c.name, name); }
    @Override public int hashCode() { return 31 * value + (name == null ? 0 : name.hashCode()); }
    @Override public String toString() { return serialize(); }
}
