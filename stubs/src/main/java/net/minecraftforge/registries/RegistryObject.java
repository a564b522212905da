// Stand-in for the host (Minecraft/Forge): not the real RegistryObject, only what the mod uses (see README).
package net.minecraftforge.registries;

public class RegistryObject {

}
