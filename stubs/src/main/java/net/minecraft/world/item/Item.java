// Stand-in for the host (Minecraft/Forge): not the real Item, only what the mod uses (see README).
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {

}
