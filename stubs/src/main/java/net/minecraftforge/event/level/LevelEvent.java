// Stand-in for the host (Minecraft/Forge): not the real LevelEvent, only what the mod uses (see README).
package net.minecraftforge.event.level;

public class LevelEvent {

}
