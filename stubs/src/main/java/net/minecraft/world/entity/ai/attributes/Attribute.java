// Stand-in for the host (Minecraft/Forge): not the real Attribute, only what the mod uses (see README).
package net.minecraft.world.entity.ai.attributes;

/** A named numeric entity property with a default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double m_22082_() { return defaultValue; }
    /** getDescriptionId */
    public String m_22087_() { return descriptionId; }

    @Override
    public String toString() { return descriptionId; }
}
