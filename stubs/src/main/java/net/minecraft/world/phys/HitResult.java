// Stand-in for the host (Minecraft/Forge): not the real HitResult, only what the mod uses (see README).
package net.minecraft.world.phys;

/** What a ray hit, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 m_82450_() { return location; }
    public Vec3 getLocation() { return location; }

    public abstract Type m_6662_();
    public Type getType() { return m_6662_(); }

    public enum Type { MISS, BLOCK, ENTITY }
}
