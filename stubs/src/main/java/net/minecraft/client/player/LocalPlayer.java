// Stand-in for the host (Minecraft/Forge): not the real LocalPlayer, only what the mod uses (see README).
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {

}
