// Stand-in for the host (Minecraft/Forge): not the real RenderShape, only what the mod uses (see README).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
