// Stand-in for the host (Minecraft/Forge): not the real Minecraft, only what the mod uses (see README).
package net.minecraft.client;

public class Minecraft {

}
