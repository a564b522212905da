// Stand-in for the host (Minecraft/Forge): not the real ServerStoppedEvent, only what the mod uses (see README).
package net.minecraftforge.event.server;

public class ServerStoppedEvent {

}
