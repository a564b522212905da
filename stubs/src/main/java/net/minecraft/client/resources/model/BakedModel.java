// Stand-in for the host (Minecraft/Forge): not the real BakedModel, only what the mod uses (see README).
package net.minecraft.client.resources.model;

public interface BakedModel {

}
