// Stand-in for the host (Minecraft/Forge): not the real ForgeConfigSpec, only what the mod uses (see README).
package net.minecraftforge.common;

public class ForgeConfigSpec {

}
