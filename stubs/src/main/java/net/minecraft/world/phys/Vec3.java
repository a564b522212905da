// Stand-in for the host (Minecraft/Forge): not the real Vec3, only what the mod uses (see README).
package net.minecraft.world.phys;

public class Vec3 {

}
