// Stand-in for the host (Minecraft/Forge): not the real ShulkerBoxBlockEntity, only what the mod uses (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A placed shulker box: 27 slots (saved as "Items", as its item's "BlockEntityTag" holds them). */
public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SHULKER_BOX, pos, state);
    }
}
