// Stand-in for the host (Minecraft/Forge): not the real SimpleContainer, only what the mod uses (see README).
package net.minecraft.world;

public class SimpleContainer implements Container {

}
