// Stand-in for the host (Minecraft/Forge): not the real BlockEntityRenderDispatcher, only what the mod uses (see README).
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Block entity renderers by type; none are registered in this host, so getRenderer gives null. */
public class BlockEntityRenderDispatcher {
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }
}
