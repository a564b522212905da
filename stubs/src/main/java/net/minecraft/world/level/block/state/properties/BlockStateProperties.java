// Stand-in for the host (Minecraft/Forge): not the real BlockStateProperties, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {

}
