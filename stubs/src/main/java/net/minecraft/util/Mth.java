// Stand-in for the host (Minecraft/Forge): not the real Mth, only what the mod uses (see README).
package net.minecraft.util;

public class Mth {

}
