// Stand-in for the host (Minecraft/Forge): not the real Commands, only what the mod uses (see README).
package net.minecraft.commands;

public class Commands {

}
