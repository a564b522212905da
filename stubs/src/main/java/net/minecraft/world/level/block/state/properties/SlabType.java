// Stand-in for the host (Minecraft/Forge): not the real SlabType, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
