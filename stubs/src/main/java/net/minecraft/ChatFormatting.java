// Stand-in for the host (Minecraft/Forge): not the real ChatFormatting, only what the mod uses (see README).
package net.minecraft;

public enum ChatFormatting {
    ;
}
