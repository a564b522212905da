// Stand-in for the host (Minecraft/Forge): not the real RandomSource, only what the mod uses (see README).
package net.minecraft.util;

public interface RandomSource {

}
