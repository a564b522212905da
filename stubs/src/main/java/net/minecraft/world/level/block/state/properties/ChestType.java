// Stand-in for the host (Minecraft/Forge): not the real ChestType, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
