// Stand-in for the host (Minecraft/Forge): not the real TagParser, only what the mod uses (see README).
package net.minecraft.nbt;

import java.util.regex.Pattern;

/** Reads SNBT text (as the tags' toString writes it) back into tags. Bad text throws IllegalArgumentException. */
public class TagParser {
    private static final String NUM = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    /**
     * Unlike the host's patterns, these also take NaN and Infinity, which the host keeps as string
     * tags.
     */
    private static final Pattern DOUBLE = Pattern.compile("(?:" + NUM + "|NaN|[-+]?Infinity)d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("(?:" + NUM + "|NaN|[-+]?Infinity)f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String s;
    private int pos;

    public TagParser(String s) { this.s = s; }

    /** Parses a compound tag "{...}" from the whole text. */
    public static CompoundTag m_129359_(String text) {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.readCompound();
        p.skipWs();
        // The host throws CommandSyntaxException here rather than IllegalArgumentException.
        if (p.pos != p.s.length()) throw p.error("Trailing data");
        return tag;
    }
    public static CompoundTag parseTag(String text) { return m_129359_(text); }

    /** Parses any single tag from the whole text. */
    public static Tag parseValue(String text) {
        TagParser p = new TagParser(text);
        Tag tag = p.readValue();
        p.skipWs();
        if (p.pos != p.s.length()) throw p.error("Trailing data");
        return tag;
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException(msg + " at position " + pos + ": " + s);
    }

    private void skipWs() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

    private char peek() { skipWs(); if (pos >= s.length()) throw error("Unexpected end"); return s.charAt(pos); }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    public Tag readValue() {
        char c = peek();
        if (c == '{') return readCompound();
        if (c == '[') return readListOrArray();
        if (c == '"' || c == '\'') return new StringTag(readQuoted());
        return typed(readUnquoted());
    }

    public CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek() == '}') { pos++; return tag; }
        while (true) {
            char c = peek();
            String key = (c == '"' || c == '\'') ? readQuoted() : readUnquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, readValue());
            char n = peek();
            pos++;
            if (n == '}') return tag;
            // After a comma another entry must follow, so {a:1,} fails here; the host accepts a
            // trailing comma, in lists too.
            if (n != ',') throw error("Expected ',' or '}'");
        }
    }

    private Tag readListOrArray() {
        expect('[');
        if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(s.charAt(pos)) >= 0) {
            char kind = s.charAt(pos);
            pos += 2;
            java.util.List<Long> values = new java.util.ArrayList<>();
            if (peek() == ']') pos++;
            else while (true) {
                // Any number is taken and narrowed, so [B;300] holds 44; the host requires each
                // element to match the array type, as 1b in B, and throws otherwise.
                Tag t = typed(readUnquoted());
                if (!(t instanceof NumericTag n)) throw error("Expected a number in array");
                values.add(n.m_7046_());
                char c = peek();
                pos++;
                if (c == ']') break;
                if (c != ',') throw error("Expected ',' or ']'");
            }
            int size = values.size();
            if (kind == 'B') { byte[] a = new byte[size]; for (int i = 0; i < size; i++) a[i] = values.get(i).byteValue(); return new ByteArrayTag(a); }
            if (kind == 'I') { int[] a = new int[size]; for (int i = 0; i < size; i++) a[i] = values.get(i).intValue(); return new IntArrayTag(a); }
            long[] a = new long[size]; for (int i = 0; i < size; i++) a[i] = values.get(i); return new LongArrayTag(a);
        }
        ListTag list = new ListTag();
        if (peek() == ']') { pos++; return list; }
        while (true) {
            try { list.add(readValue()); } catch (UnsupportedOperationException e) { throw error(e.getMessage()); }
            char c = peek();
            pos++;
            if (c == ']') return list;
            if (c != ',') throw error("Expected ',' or ']'");
        }
    }

    private String readQuoted() {
        char q = peek();
        pos++;
        StringBuilder b = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '\\') {
                if (pos >= s.length()) break;
                // Any escaped character is kept; the host allows only the quote or a backslash
                // after one and throws on others.
                b.append(s.charAt(pos++));
            } else if (c == q) return b.toString();
            else b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        skipWs();
        int start = pos;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == '-' || c == '.' || c == '+') pos++;
            else break;
        }
        if (pos == start) throw error("Expected value");
        return s.substring(start, pos);
    }

    private static String cut(String t) { return t.substring(0, t.length() - 1); }

    /** Turns an unquoted token into a number tag when it reads as one, else a string tag. */
    private static Tag typed(String t) {
        try {
            if (FLOAT.matcher(t).matches()) return new FloatTag(Float.parseFloat(cut(t)));
            if (BYTE.matcher(t).matches()) return new ByteTag(Byte.parseByte(cut(t)));
            if (LONG.matcher(t).matches()) return new LongTag(Long.parseLong(cut(t)));
            if (SHORT.matcher(t).matches()) return new ShortTag(Short.parseShort(cut(t)));
            if (INT.matcher(t).matches()) return new IntTag(Integer.parseInt(t));
            if (DOUBLE.matcher(t).matches()) return new DoubleTag(Double.parseDouble(cut(t)));
            if (DOUBLE_PLAIN.matcher(t).matches()) return new DoubleTag(Double.parseDouble(t));
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string, as the text was
        }
        if (t.equalsIgnoreCase("true")) return new ByteTag((byte) 1);
        if (t.equalsIgnoreCase("false")) return new ByteTag((byte) 0);
        return new StringTag(t);
    }
}
