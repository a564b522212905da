// Stand-in for the host (Minecraft/Forge): not the real AnimationState, only what the mod uses (see README).
package net.minecraft.world.entity;

/** Whether an animation runs and since which tick. */
public class AnimationState {
    private long startTick = Long.MAX_VALUE;

    /** start */
    public void m_216977_(int tick) { startTick = tick; }
    /** startIfStopped */
    public void m_216982_(int tick) { if (!m_216984_()) m_216977_(tick); }
    /** stop */
    public void m_216973_() { startTick = Long.MAX_VALUE; }
    /** isStarted */
    public boolean m_216984_() { return startTick != Long.MAX_VALUE; }
    /** ticks since start (0 when stopped) */
    public long ticksSince(int tick) { return m_216984_() ? tick - startTick : 0; }
}
