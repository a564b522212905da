// Stand-in for the host (Minecraft/Forge): not the real RailShape, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public enum RailShape {
    NORTH_SOUTH, EAST_WEST, ASCENDING_EAST, ASCENDING_WEST, ASCENDING_NORTH, ASCENDING_SOUTH, SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH_EAST;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
