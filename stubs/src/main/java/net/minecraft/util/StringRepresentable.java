// Stand-in for the host (Minecraft/Forge): not the real StringRepresentable, only what the mod uses (see README).
package net.minecraft.util;

/** A value with a lower-case name, as block state properties write it. */
public interface StringRepresentable {
    String m_7912_();

    default String getSerializedName() { return m_7912_(); }
}
