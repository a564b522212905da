// Stand-in for the host (Minecraft/Forge): not the real ModelPart, only what the mod uses (see README).
package net.minecraft.client.model.geom;

public class ModelPart {

}
