// Stand-in for the host (Minecraft/Forge): not the real EntityType, only what the mod uses (see README).
package net.minecraft.world.entity;

public class EntityType {

}
