// Stand-in for the host (Minecraft/Forge): not the real BlockItem, only what the mod uses (see README).
package net.minecraft.world.item;

public class BlockItem extends Item {

}
