// Stand-in for the host (Minecraft/Forge): not the real Half, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
