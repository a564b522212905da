// Stand-in for the host (Minecraft/Forge): not the real ItemStack, only what the mod uses (see README).
package net.minecraft.world.item;

public class ItemStack {

}
