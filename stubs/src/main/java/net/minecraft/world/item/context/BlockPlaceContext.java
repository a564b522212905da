// Stand-in for the host (Minecraft/Forge): not the real BlockPlaceContext, only what the mod uses (see README).
package net.minecraft.world.item.context;

public class BlockPlaceContext {

}
