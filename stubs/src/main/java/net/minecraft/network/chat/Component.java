// Stand-in for the host (Minecraft/Forge): not the real Component, only what the mod uses (see README).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Chat text: a literal string or a translation key with arguments, a style, and appended siblings.
 * Components are mutable (withStyle / append change and return this), as the host's MutableComponent is.
 */
public class Component {
    /** Literal text; null for a translatable component. */
    public final String text;
    /** Translation key; null for a literal component. */
    public final String key;
    public final Object[] args;
    public Style style = Style.f_131099_;
    public final List<Component> siblings = new ArrayList<>();

    protected Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(String text) { return new Component(text, null, new Object[0]); }
    public static Component literal(String text) { return m_237113_(text); }
    public static Component m_237115_(String key) { return new Component(null, key, new Object[0]); }
    public static Component translatable(String key) { return m_237115_(key); }
    public static Component m_237110_(String key, Object... args) { return new Component(null, key, args); }
    public static Component translatable(String key, Object... args) { return m_237110_(key, args); }
    public static Component m_237119_() { return m_237113_(""); }
    public static Component empty() { return m_237119_(); }

    /** This component's own text: the literal, or the translation with its arguments filled in. */
    public String contentsString() {
        if (key == null) return text;
        return format(Language.getInstance().getOrDefault(key), args);
    }

    /** The plain text of this component and its siblings. */
    public String getString() {
        StringBuilder b = new StringBuilder(contentsString());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /** Fills %s and %n$s with the arguments (components by their text); %% is a percent sign. */
    public static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(arg(args, next++, "%s")); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1, pattern.substring(i, j + 2)));
                i = j + 1;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String arg(Object[] args, int index, String missing) {
        if (index < 0 || index >= args.length) return missing;
        Object a = args[index];
        return a instanceof Component comp ? comp.getString() : String.valueOf(a);
    }

    public Style m_7383_() { return style; }
    public Style getStyle() { return style; }
    public List<Component> m_7360_() { return siblings; }
    public List<Component> getSiblings() { return siblings; }

    public Component m_6270_(Style style) { this.style = style; return this; }
    public Component setStyle(Style style) { return m_6270_(style); }
    public Component m_130948_(Style style) { this.style = style.m_131146_(this.style); return this; }
    public Component withStyle(Style style) { return m_130948_(style); }
    public Component m_130940_(ChatFormatting format) { this.style = style.m_131157_(format); return this; }
    public Component withStyle(ChatFormatting format) { return m_130940_(format); }
    public Component m_130944_(ChatFormatting... formats) { for (ChatFormatting f : formats) m_130940_(f); return this; }
    public Component withStyle(ChatFormatting... formats) { return m_130944_(formats); }

    public Component m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public Component append(Component sibling) { return m_7220_(sibling); }
    public Component m_130946_(String text) { return m_7220_(m_237113_(text)); }
    public Component append(String text) { return m_130946_(text); }

    /** A deep copy (own contents, style and copied siblings). */
    public Component m_6881_() {
        Component c = new Component(text, key, args);
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }
    public Component copy() { return m_6881_(); }

    @Override public String toString() { return getString(); }

    @Override public boolean equals(Object o) {
        return o instanceof Component c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
            && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }
}
