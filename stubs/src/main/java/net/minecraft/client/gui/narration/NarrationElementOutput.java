// Stand-in for the host (Minecraft/Forge): not the real NarrationElementOutput, only what the mod uses (see README).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {

}
