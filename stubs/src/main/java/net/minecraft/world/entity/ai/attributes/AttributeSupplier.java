// Stand-in for the host (Minecraft/Forge): not the real AttributeSupplier, only what the mod uses (see README).
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {

}
