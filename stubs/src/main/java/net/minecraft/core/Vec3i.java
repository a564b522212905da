// Stand-in for the host (Minecraft/Forge): not the real Vec3i, only what the mod uses (see README).
package net.minecraft.core;

public class Vec3i {

}
