// Stand-in for the host (Minecraft/Forge): not the real Tag, only what the mod uses (see README).
package net.minecraft.nbt;

/** An NBT value. Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string,
 *  9 list, 10 compound, 11 int[], 12 long[]; 99 in contains() means "any number". */
public interface Tag {
    int TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
        TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
        TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    byte m_7060_();

    Tag m_6426_();

    /** SNBT text of this tag. */
    default String m_7916_() { return toString(); }

    default byte getId() { return m_7060_(); }
    default Tag copy() { return m_6426_(); }
    default String getAsString() { return m_7916_(); }
}
