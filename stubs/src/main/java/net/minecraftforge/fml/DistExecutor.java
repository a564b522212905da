// Stand-in for the host (Minecraft/Forge): not the real DistExecutor, only what the mod uses (see README).
package net.minecraftforge.fml;

public class DistExecutor {

}
