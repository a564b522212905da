// Stand-in for the host (Minecraft/Forge): not the real LivingEntityRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer.entity;

public abstract class LivingEntityRenderer extends EntityRenderer {

}
