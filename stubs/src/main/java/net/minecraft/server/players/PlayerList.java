// Stand-in for the host (Minecraft/Forge): not the real PlayerList, only what the mod uses (see README).
package net.minecraft.server.players;

public class PlayerList {

}
