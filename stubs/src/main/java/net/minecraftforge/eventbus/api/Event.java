// Stand-in for the host (Minecraft/Forge): not the real Event, only what the mod uses (see README).
package net.minecraftforge.eventbus.api;

public abstract class Event {

}
