// Stand-in for the host (Minecraft/Forge): not the real Level, only what the mod uses (see README).
package net.minecraft.world.level;

public abstract class Level implements BlockGetter {

}
