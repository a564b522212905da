// Stand-in for the host (Minecraft/Forge): not the real Screen, only what the mod uses (see README).
package net.minecraft.client.gui.screens;

public abstract class Screen implements net.minecraft.client.gui.components.events.GuiEventListener, net.minecraft.client.gui.components.Renderable {

}
