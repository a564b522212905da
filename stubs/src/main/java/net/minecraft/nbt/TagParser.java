// Stand-in for the host (Minecraft/Forge): not the real TagParser, only what the mod uses (see README).
package net.minecraft.nbt;

public class TagParser {

}
