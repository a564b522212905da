// Stand-in for the host (Minecraft/Forge): not the real SoundSource, only what the mod uses (see README).
package net.minecraft.sounds;

public enum SoundSource {
    ;
}
