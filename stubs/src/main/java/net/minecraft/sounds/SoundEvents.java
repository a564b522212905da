// Stand-in for the host (Minecraft/Forge): not the real SoundEvents, only what the mod uses (see README).
package net.minecraft.sounds;

public class SoundEvents {

}
