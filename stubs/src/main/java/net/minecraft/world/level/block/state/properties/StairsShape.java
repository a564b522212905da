// Stand-in for the host (Minecraft/Forge): not the real StairsShape, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public enum StairsShape {
    STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
