// Stand-in for the host (Minecraft/Forge): not the real ItemEntity, only what the mod uses (see README).
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {

}
