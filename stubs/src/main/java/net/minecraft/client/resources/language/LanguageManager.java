// Stand-in for the host (Minecraft/Forge): not the real LanguageManager, only what the mod uses (see README).
package net.minecraft.client.resources.language;

public class LanguageManager {

}
