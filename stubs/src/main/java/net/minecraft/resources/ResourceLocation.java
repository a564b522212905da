// Stand-in for the host (Minecraft/Forge): not the real ResourceLocation, only what the mod uses (see README).
package net.minecraft.resources;

public class ResourceLocation {

}
