// Stand-in for the host (Minecraft/Forge): not the real ModConfig, only what the mod uses (see README).
package net.minecraftforge.fml.config;

public class ModConfig {

}
