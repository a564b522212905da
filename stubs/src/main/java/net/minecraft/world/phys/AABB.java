// Stand-in for the host (Minecraft/Forge): not the real AABB, only what the mod uses (see README).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

import java.util.Optional;

/** An axis-aligned box; the constructors sort the corners. */
public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = this.minX = Math.min(x1, x2);
        this.f_82289_ = this.minY = Math.min(y1, y2);
        this.f_82290_ = this.minZ = Math.min(z1, z2);
        this.f_82291_ = this.maxX = Math.max(x1, x2);
        this.f_82292_ = this.maxY = Math.max(y1, y2);
        this.f_82293_ = this.maxZ = Math.max(z1, z2);
    }

    /** The box spanned by the two positions' coordinates (their corners, not whole blocks). */
    public AABB(BlockPos a, BlockPos b) { this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()); }
    /** The one-block box at pos. */
    public AABB(BlockPos pos) { this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1); }
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public double m_82362_() { return maxX - minX; }
    public double getXsize() { return m_82362_(); }
    public double m_82376_() { return maxY - minY; }
    public double getYsize() { return m_82376_(); }
    public double m_82385_() { return maxZ - minZ; }
    public double getZsize() { return m_82385_(); }
    public Vec3 m_82399_() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }
    public Vec3 getCenter() { return m_82399_(); }

    public AABB m_82377_(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB inflate(double dx, double dy, double dz) { return m_82377_(dx, dy, dz); }
    public AABB m_82400_(double d) { return m_82377_(d, d, d); }
    public AABB inflate(double d) { return m_82400_(d); }
    public AABB m_82386_(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(double dx, double dy, double dz) { return m_82386_(dx, dy, dz); }

    public boolean m_82381_(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    public boolean intersects(AABB o) { return m_82381_(o); }
    public boolean m_82393_(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public boolean contains(double x, double y, double z) { return m_82393_(x, y, z); }
    public boolean m_82390_(Vec3 v) { return m_82393_(v.x, v.y, v.z); }
    public boolean contains(Vec3 v) { return m_82390_(v); }

    /** Where the segment from -> to first enters the box; empty if it never enters (or starts inside). */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        double[] s = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (s[i] < min[i] || s[i] > max[i]) return Optional.empty();
                continue;
            }
            double t1 = (min[i] - s[i]) / d[i], t2 = (max[i] - s[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit || enter < 0 || enter > 1) return Optional.empty();
        return Optional.of(new Vec3(from.x + d[0] * enter, from.y + d[1] * enter, from.z + d[2] * enter));
    }
    public Optional<Vec3> clip(Vec3 from, Vec3 to) { return m_82371_(from, to); }

    /**
     * Bounds are compared with ==, unlike the game's AABB, which uses Double.compare, so here 0.0
     * equals -0.0 and a box with a NaN bound never equals itself.
     */
    @Override public boolean equals(Object o) {
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }
    @Override public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }
    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
