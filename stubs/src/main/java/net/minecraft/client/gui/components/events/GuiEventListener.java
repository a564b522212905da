// Stand-in for the host (Minecraft/Forge): not the real GuiEventListener, only what the mod uses (see README).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

}
