// Stand-in for the host (Minecraft/Forge): not the real UseOnContext, only what the mod uses (see README).
package net.minecraft.world.item.context;

public class UseOnContext {

}
