// Stand-in for the host (Minecraft/Forge): not the real ClientLevel, only what the mod uses (see README).
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {

}
