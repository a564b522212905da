// Stand-in for the host (Minecraft/Forge): not the real MobCategory, only what the mod uses (see README).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, WATER_AMBIENT, MISC
}
