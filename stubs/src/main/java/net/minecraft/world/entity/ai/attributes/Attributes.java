// Stand-in for the host (Minecraft/Forge): not the real Attributes, only what the mod uses (see README).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {

}
