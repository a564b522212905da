// Stand-in for the host (Minecraft/Forge): not the real PlayerEvent, only what the mod uses (see README).
package net.minecraftforge.event.entity.player;

public class PlayerEvent {

}
