// Stand-in for the host (Minecraft/Forge): not the real KeyMapping, only what the mod uses (see README).
package net.minecraft.client;

public class KeyMapping {

}
