// Stand-in for the host (Minecraft/Forge): not the real AbstractClientPlayer, only what the mod uses (see README).
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {

}
