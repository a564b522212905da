// Stand-in for the host (Minecraft/Forge): not the real Property, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Locale;
import java.util.Optional;

/** A named block state property with a fixed list of allowed values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /** getName */
    public String m_61708_() { return name; }
    public String getName() { return name; }

    /** getValueClass */
    public Class<T> m_61709_() { return clazz; }

    /** getPossibleValues */
    public abstract Collection<T> m_6908_();
    public Collection<T> getPossibleValues() { return m_6908_(); }

    /** getName(value): the text of a value as written in block state strings */
    public String m_6940_(T value) {
        if (value instanceof Enum<?> e) return e.name().toLowerCase(Locale.ROOT);
        return String.valueOf(value);
    }

    /** getValue(String): parses a value text, empty when it is not one of the allowed values */
    public Optional<T> m_6215_(String text) {
        for (T v : m_6908_()) {
            if (m_6940_(v).equals(text)) return Optional.of(v);
        }
        return Optional.empty();
    }
    public Optional<T> getValue(String text) { return m_6215_(text); }

    @Override
    public String toString() { return "Property{name=" + name + ", clazz=" + clazz.getSimpleName() + ", values=" + m_6908_() + "}"; }
}
