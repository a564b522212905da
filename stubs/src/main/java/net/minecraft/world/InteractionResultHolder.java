// Stand-in for the host (Minecraft/Forge): not the real InteractionResultHolder, only what the mod uses (see README).
package net.minecraft.world;

public class InteractionResultHolder {

}
