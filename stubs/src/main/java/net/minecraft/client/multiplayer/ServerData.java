// Stand-in for the host (Minecraft/Forge): not the real ServerData, only what the mod uses (see README).
package net.minecraft.client.multiplayer;

public class ServerData {

}
