// Stand-in for the host (Minecraft/Forge): not the real NetworkDirection, only what the mod uses (see README).
package net.minecraftforge.network;

public enum NetworkDirection {
    ;
}
