// Stand-in for the host (Minecraft/Forge): not the real Tuple, only what the mod uses (see README).
package net.minecraft.util;

public class Tuple {

}
