// Stand-in for the host (Minecraft/Forge): not the real ServerLevel, only what the mod uses (see README).
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level {

}
