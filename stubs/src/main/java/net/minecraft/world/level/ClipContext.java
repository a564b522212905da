// Stand-in for the host (Minecraft/Forge): not the real ClipContext, only what the mod uses (see README).
package net.minecraft.world.level;

public class ClipContext {

}
