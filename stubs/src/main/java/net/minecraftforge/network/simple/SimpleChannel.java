// Stand-in for the host (Minecraft/Forge): not the real SimpleChannel, only what the mod uses (see README).
package net.minecraftforge.network.simple;

public class SimpleChannel {

}
