// Stand-in for the host (Minecraft/Forge): not the real Util, only what the mod uses (see README).
package net.minecraft;

public class Util {

}
