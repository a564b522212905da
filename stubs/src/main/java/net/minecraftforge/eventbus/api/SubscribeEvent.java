// Stand-in for the host (Minecraft/Forge): not the real SubscribeEvent, only what the mod uses (see README).
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
