// Stand-in for the host (Minecraft/Forge): not the real EntityArgument, only what the mod uses (see README).
package net.minecraft.commands.arguments;

public class EntityArgument {

}
