// Stand-in for the host (Minecraft/Forge): not the real EntityRendererProvider, only what the mod uses (see README).
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {

}
