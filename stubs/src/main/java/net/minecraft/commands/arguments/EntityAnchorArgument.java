// Stand-in for the host (Minecraft/Forge): not the real EntityAnchorArgument, only what the mod uses (see README).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {

}
