// Stand-in for the host (Minecraft/Forge): not the real Direction, only what the mod uses (see README).
package net.minecraft.core;

public enum Direction {
    ;
}
