// Stand-in for the host (Minecraft/Forge): not the real OnlyIn, only what the mod uses (see README).
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {

}
