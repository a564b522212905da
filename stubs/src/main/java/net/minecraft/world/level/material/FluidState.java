// Stand-in for the host (Minecraft/Forge): not the real FluidState, only what the mod uses (see README).
package net.minecraft.world.level.material;

/** The fluid inside a block: its id ("minecraft:water"), or empty. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("minecraft:empty", false);

    public final String fluid;
    public final boolean source;

    public FluidState(String fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    /** isEmpty */
    public boolean m_76178_() { return this == EMPTY; }
    public boolean isEmpty() { return m_76178_(); }

    /** isSource */
    public boolean m_76170_() { return source; }
    public boolean isSource() { return source; }
}
