// Stand-in for the host (Minecraft/Forge): not the real Renderable, only what the mod uses (see README).
package net.minecraft.client.gui.components;

public interface Renderable {

}
