// Stand-in for the host (Minecraft/Forge): not the real AttributeSupplier, only what the mod uses (see README).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The base attribute values an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = values;
    }

    /** builder */
    public static Builder m_22244_() { return new Builder(); }

    /** getBaseValue: the set value, else the attribute's default */
    public double m_22245_(Attribute attribute) {
        Double v = values.get(attribute);
        return v != null ? v : attribute.m_22082_();
    }

    /** hasAttribute */
    public boolean m_22246_(Attribute attribute) { return values.containsKey(attribute); }

    public Map<Attribute, Double> getValues() { return values; }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /** add(attribute) with its default value */
        public Builder m_22266_(Attribute attribute) { values.put(attribute, attribute.m_22082_()); return this; }
        /** add(attribute, value) */
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; }
        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(new LinkedHashMap<>(values)); }

        public Builder add(Attribute attribute, double value) { return m_22268_(attribute, value); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
