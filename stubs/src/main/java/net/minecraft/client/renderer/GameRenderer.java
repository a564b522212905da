// Stand-in for the host (Minecraft/Forge): not the real GameRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer;

public class GameRenderer {

}
