// Stand-in for the host (Minecraft/Forge): not the real StairsShape, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public enum StairsShape {
    ;
}
