// Stand-in for the host (Minecraft/Forge): not the real AbstractWidget, only what the mod uses (see README).
package net.minecraft.client.gui.components;

public abstract class AbstractWidget implements net.minecraft.client.gui.components.events.GuiEventListener, Renderable {

}
