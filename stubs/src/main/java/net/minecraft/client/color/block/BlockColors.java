// Stand-in for the host (Minecraft/Forge): not the real BlockColors, only what the mod uses (see README).
package net.minecraft.client.color.block;

public class BlockColors {

}
