// Stand-in for the host (Minecraft/Forge): not the real Inventory, only what the mod uses (see README).
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {

}
