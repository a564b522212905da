// Stand-in for the host (Minecraft/Forge): not the real Toast, only what the mod uses (see README).
package net.minecraft.client.gui.components.toasts;

public interface Toast {

}
