// Stand-in for the host (Minecraft/Forge): not the real ItemDisplayContext, only what the mod uses (see README).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    ;
}
