// Stand-in for the host (Minecraft/Forge): not the real DynamicTexture, only what the mod uses (see README).
package net.minecraft.client.renderer.texture;

public class DynamicTexture {

}
