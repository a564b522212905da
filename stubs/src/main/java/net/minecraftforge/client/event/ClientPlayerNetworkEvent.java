// Stand-in for the host (Minecraft/Forge): not the real ClientPlayerNetworkEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {

}
