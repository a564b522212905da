// Stand-in for the host (Minecraft/Forge): not the real FMLPaths, only what the mod uses (see README).
package net.minecraftforge.fml.loading;

public class FMLPaths {

}
