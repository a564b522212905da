// Stand-in for the host (Minecraft/Forge): not the real FMLJavaModLoadingContext, only what the mod uses (see README).
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {

}
