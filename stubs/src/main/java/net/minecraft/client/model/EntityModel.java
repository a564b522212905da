// Stand-in for the host (Minecraft/Forge): not the real EntityModel, only what the mod uses (see README).
package net.minecraft.client.model;

public abstract class EntityModel {

}
