// Stand-in for the host (Minecraft/Forge): not the real NonNullList, only what the mod uses (see README).
package net.minecraft.core;

public class NonNullList {

}
