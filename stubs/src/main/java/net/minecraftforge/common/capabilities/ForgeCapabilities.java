// Stand-in for the host (Minecraft/Forge): not the real ForgeCapabilities, only what the mod uses (see README).
package net.minecraftforge.common.capabilities;

public class ForgeCapabilities {

}
