// Stand-in for the host (Minecraft/Forge): not the real ModConfigEvent, only what the mod uses (see README).
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {

}
