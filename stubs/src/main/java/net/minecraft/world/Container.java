// Stand-in for the host (Minecraft/Forge): not the real Container, only what the mod uses (see README).
package net.minecraft.world;

public interface Container {

}
