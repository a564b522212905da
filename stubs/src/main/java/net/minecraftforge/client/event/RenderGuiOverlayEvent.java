// Stand-in for the host (Minecraft/Forge): not the real RenderGuiOverlayEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent {

}
