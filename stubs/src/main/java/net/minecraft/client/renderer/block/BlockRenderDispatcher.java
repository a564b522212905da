// Stand-in for the host (Minecraft/Forge): not the real BlockRenderDispatcher, only what the mod uses (see README).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {

}
