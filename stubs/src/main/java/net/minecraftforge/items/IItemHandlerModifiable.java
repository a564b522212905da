// Stand-in for the host (Minecraft/Forge): not the real IItemHandlerModifiable, only what the mod uses (see README).
package net.minecraftforge.items;

public interface IItemHandlerModifiable extends IItemHandler {

}
