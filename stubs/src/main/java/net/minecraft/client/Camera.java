// Stand-in for the host (Minecraft/Forge): not the real Camera, only what the mod uses (see README).
package net.minecraft.client;

public class Camera {

}
