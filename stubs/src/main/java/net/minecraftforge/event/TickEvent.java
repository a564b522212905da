// Stand-in for the host (Minecraft/Forge): not the real TickEvent, only what the mod uses (see README).
package net.minecraftforge.event;

public class TickEvent {

}
