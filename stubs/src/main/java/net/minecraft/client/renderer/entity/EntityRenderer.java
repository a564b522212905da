// Stand-in for the host (Minecraft/Forge): not the real EntityRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer {

}
