// Stand-in for the host (Minecraft/Forge): not the real ServerPlayer, only what the mod uses (see README).
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {

}
