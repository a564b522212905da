// Stand-in for the host (Minecraft/Forge): not the real LazyOptional, only what the mod uses (see README).
package net.minecraftforge.common.util;

public class LazyOptional {

}
