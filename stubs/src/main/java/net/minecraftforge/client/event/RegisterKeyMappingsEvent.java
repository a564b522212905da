// Stand-in for the host (Minecraft/Forge): not the real RegisterKeyMappingsEvent, only what the mod uses (see README).
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent {

}
