// Stand-in for the host (Minecraft/Forge): not the real LevelResource, only what the mod uses (see README).
package net.minecraft.world.level.storage;

public class LevelResource {

}
