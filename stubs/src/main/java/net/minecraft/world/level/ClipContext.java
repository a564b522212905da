// Stand-in for the host (Minecraft/Forge): not the real ClipContext, only what the mod uses (see README).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, and what it may hit (see Level.clip). */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** getFrom / getTo */
    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }

    public Block getBlockMode() { return block; }
    public Fluid getFluidMode() { return fluid; }
    public Entity getEntity() { return entity; }

    /** Which blocks stop the ray: COLLIDER those with collision, OUTLINE and VISUAL every non-air, non-liquid block. */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL;

        public boolean hits(BlockState state) {
            if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock) return false;
            return this != COLLIDER || state.m_60734_().hasCollision;
        }
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        public boolean hits(FluidState state) {
            if (state.m_76178_()) return false;
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.m_76170_();
                case ANY -> true;
                case WATER -> state.fluid.equals("minecraft:water");
            };
        }
    }
}
