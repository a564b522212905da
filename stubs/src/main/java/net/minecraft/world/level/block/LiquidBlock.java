// Stand-in for the host (Minecraft/Forge): not the real LiquidBlock, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Water and lava: a "level" property, 0 for a source. */
public class LiquidBlock extends Block {
    public final String fluidName;

    public LiquidBlock(String fluidName, BlockBehaviour.Properties properties) {
        super(properties, BlockStateProperties.f_61422_);
        this.fluidName = fluidName;
    }
}
