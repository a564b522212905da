// Stand-in for the host (Minecraft/Forge): not the real IEventBus, only what the mod uses (see README).
package net.minecraftforge.eventbus.api;

public interface IEventBus {

}
