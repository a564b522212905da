// Stand-in for the host (Minecraft/Forge): not the real GameType, only what the mod uses (see README).
package net.minecraft.world.level;

public enum GameType {
    ;
}
