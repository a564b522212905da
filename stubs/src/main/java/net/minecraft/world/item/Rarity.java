// Stand-in for the host (Minecraft/Forge): not the real Rarity, only what the mod uses (see README).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
