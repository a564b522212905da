// Stand-in for the host (Minecraft/Forge): not the real Style, only what the mod uses (see README).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

/** Immutable text style: colour and the five formats (null = not set). */
public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);
    public static final Style EMPTY = f_131099_;

    /**
     * Only the colour and the five formats are kept here, while the real Style also carries click
     * and hover events, an insertion and a font, so merges and equality in this stub ignore those.
     */
    public final TextColor color;
    public final Boolean bold, italic, underlined, strikethrough, obfuscated;

    public Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor m_131135_() { return color; }
    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }
    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }

    public Style m_131148_(TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated); }
    public Style withColor(TextColor color) { return m_131148_(color); }
    public Style m_131140_(ChatFormatting format) { return m_131148_(format == null ? null : TextColor.m_131270_(format)); }
    public Style withColor(ChatFormatting format) { return m_131140_(format); }

    /** Adds a colour or format; RESET gives the empty style. */
    public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.isColor()) return m_131140_(f);
        return new Style(color,
            f == ChatFormatting.BOLD ? Boolean.TRUE : bold,
            f == ChatFormatting.ITALIC ? Boolean.TRUE : italic,
            f == ChatFormatting.UNDERLINE ? Boolean.TRUE : underlined,
            f == ChatFormatting.STRIKETHROUGH ? Boolean.TRUE : strikethrough,
            f == ChatFormatting.OBFUSCATED ? Boolean.TRUE : obfuscated);
    }
    public Style applyFormat(ChatFormatting f) { return m_131157_(f); }

    /** This style with unset values taken from parent. */
    public Style m_131146_(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
            strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated);
    }
    public Style applyTo(Style parent) { return m_131146_(parent); }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic)
            && Objects.equals(s.underlined, underlined) && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    /**
     * Only colour, bold and italic are printed here, unlike the real Style, whose text lists every
     * field.
     */
    @Override public String toString() { return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}"; }
}
