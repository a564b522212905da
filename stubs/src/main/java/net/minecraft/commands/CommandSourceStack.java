// Stand-in for the host (Minecraft/Forge): not the real CommandSourceStack, only what the mod uses (see README).
package net.minecraft.commands;

public class CommandSourceStack {

}
