// Stand-in for the host (Minecraft/Forge): not the real MinecraftForge, only what the mod uses (see README).
package net.minecraftforge.common;

public class MinecraftForge {

}
