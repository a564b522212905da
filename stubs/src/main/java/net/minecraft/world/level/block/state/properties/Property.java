// Stand-in for the host (Minecraft/Forge): not the real Property, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public abstract class Property {

}
