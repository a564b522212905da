// Stand-in for the host (Minecraft/Forge): not the real ListTag, only what the mod uses (see README).
package net.minecraft.nbt;

public class ListTag {

}
