// Stand-in for the host (Minecraft/Forge): not the real MobRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer.entity;

public abstract class MobRenderer extends LivingEntityRenderer {

}
