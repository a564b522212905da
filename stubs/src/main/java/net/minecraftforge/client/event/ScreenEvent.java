// Stand-in for the host (Minecraft/Forge): not the real ScreenEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

public class ScreenEvent {

}
