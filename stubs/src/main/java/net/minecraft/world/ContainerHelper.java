// Stand-in for the host (Minecraft/Forge): not the real ContainerHelper, only what the mod uses (see README).
package net.minecraft.world;

public class ContainerHelper {

}
