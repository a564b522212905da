// Stand-in for the host (Minecraft/Forge): not the real SoundEvent, only what the mod uses (see README).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound id. Sounds are never played here. */
public class SoundEvent {
    public final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return m_262824_(location); }

    public ResourceLocation m_11660_() { return location; }
    public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
