// Stand-in for the host (Minecraft/Forge): not the real IItemHandler, only what the mod uses (see README).
package net.minecraftforge.items;

public interface IItemHandler {

}
