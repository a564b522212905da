// Stand-in for the host (Minecraft/Forge): not the real BlockEntityRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer {

}
