// Stand-in for the host (Minecraft/Forge): not the real NetworkRegistry, only what the mod uses (see README).
package net.minecraftforge.network;

public class NetworkRegistry {

}
