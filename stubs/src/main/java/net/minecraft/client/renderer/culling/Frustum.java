// Stand-in for the host (Minecraft/Forge): not the real Frustum, only what the mod uses (see README).
package net.minecraft.client.renderer.culling;

public class Frustum {

}
