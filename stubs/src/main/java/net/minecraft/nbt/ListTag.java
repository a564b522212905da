// Stand-in for the host (Minecraft/Forge): not the real ListTag, only what the mod uses (see README).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type (the type of the first element added). */
public class ListTag extends AbstractList<Tag> implements Tag {
    /**
     * Equality comes from AbstractList, so this equals any List with equal elements; the host's
     * ListTag equals only another ListTag.
     */
    public final List<Tag> list = new ArrayList<>();
    public byte type = 0;

    public ListTag() { }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }

    private void check(Tag t) {
        if (type == 0) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("ListTag of type " + type + " can't hold type " + t.m_7060_());
    }

    public byte m_7264_() { return type; }
    public byte getElementType() { return type; }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
    public CompoundTag getCompound(int i) { return m_128728_(i); }

    public String m_128778_(int i) {
        if (i < 0 || i >= size()) return "";
        Tag t = get(i);
        return t instanceof StringTag s ? s.data : t.m_7916_();
    }
    public String getString(int i) { return m_128778_(i); }

    public int m_128763_(int i) { return i >= 0 && i < size() && get(i) instanceof IntTag t ? t.data : 0; }
    public int getInt(int i) { return m_128763_(i); }

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
    @Override public ListTag copy() { return m_6426_(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
