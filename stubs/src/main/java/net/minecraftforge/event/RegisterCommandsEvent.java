// Stand-in for the host (Minecraft/Forge): not the real RegisterCommandsEvent, only what the mod uses (see README).
package net.minecraftforge.event;

public class RegisterCommandsEvent {

}
