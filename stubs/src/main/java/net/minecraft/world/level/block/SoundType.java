// Stand-in for the host (Minecraft/Forge): not the real SoundType, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/** The sounds of a block. Sounds are not played in the stand-in, so no event is attached. */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56742_ = new SoundType("stone");

    public final String name;

    public SoundType(String name) { this.name = name; }

    /** getBreakSound: no sound event in the stand-in */
    public SoundEvent m_56775_() { return null; }
}
