// Stand-in for the host (Minecraft/Forge): not the real LegacyRandomSource, only what the mod uses (see README).
package net.minecraft.world.level.levelgen;

public class LegacyRandomSource {

}
