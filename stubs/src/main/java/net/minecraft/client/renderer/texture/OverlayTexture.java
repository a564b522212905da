// Stand-in for the host (Minecraft/Forge): not the real OverlayTexture, only what the mod uses (see README).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {

}
