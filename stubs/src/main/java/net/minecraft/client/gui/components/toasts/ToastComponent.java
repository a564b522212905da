// Stand-in for the host (Minecraft/Forge): not the real ToastComponent, only what the mod uses (see README).
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {

}
