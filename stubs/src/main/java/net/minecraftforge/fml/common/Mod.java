// Stand-in for the host (Minecraft/Forge): not the real Mod, only what the mod uses (see README).
package net.minecraftforge.fml.common;

public @interface Mod {

}
