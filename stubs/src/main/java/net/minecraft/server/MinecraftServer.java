// Stand-in for the host (Minecraft/Forge): not the real MinecraftServer, only what the mod uses (see README).
package net.minecraft.server;

public class MinecraftServer {

}
