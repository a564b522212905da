// Stand-in for the host (Minecraft/Forge): not the real EntityDataSerializer, only what the mod uses (see README).
package net.minecraft.network.syncher;

/** Names the value type of a synced entity data entry. */
public interface EntityDataSerializer<T> {
    default T m_7020_(T value) { return value; }
    default T copy(T value) { return m_7020_(value); }
}
