// Stand-in for the host (Minecraft/Forge): not the real Entity, only what the mod uses (see README).
package net.minecraft.world.entity;

public abstract class Entity {

}
