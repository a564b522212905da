// Stand-in for the host (Minecraft/Forge): not the real ItemLike, only what the mod uses (see README).
package net.minecraft.world.level;

public interface ItemLike {

}
