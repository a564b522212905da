// Stand-in for the host (Minecraft/Forge): not the real NarrationElementOutput, only what the mod uses (see README).
package net.minecraft.client.gui.narration;

/** Narration is not performed; widgets only receive this sink. */
public interface NarrationElementOutput {
}
