// Stand-in for the host (Minecraft/Forge): not the real SoundEvents, only what the mod uses (see README).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** The item-break sound (played when a blueprint's last use is spent). */
    public static final SoundEvent f_12018_ = new SoundEvent(new ResourceLocation("minecraft", "entity.item.break"));
    public static final SoundEvent ITEM_BREAK = f_12018_;
}
