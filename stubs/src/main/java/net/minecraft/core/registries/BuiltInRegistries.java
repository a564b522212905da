// Stand-in for the host (Minecraft/Forge): not the real BuiltInRegistries, only what the mod uses (see README).
package net.minecraft.core.registries;

public class BuiltInRegistries {

}
