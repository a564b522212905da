// Stand-in for the host (Minecraft/Forge): not the real Vec3i, only what the mod uses (see README).
package net.minecraft.core;

/** Three int coordinates. Equal to any Vec3i (BlockPos too) with the same coordinates. */
public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);
    public static final Vec3i ZERO = f_123288_;

    protected int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }
    public Vec3i offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }
    public Vec3i m_121955_(Vec3i v) { return m_7918_(v.x, v.y, v.z); }
    public Vec3i offset(Vec3i v) { return m_121955_(v); }

    /** Squared distance between the two points. */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distSqr(Vec3i o) { return m_123331_(o); }

    public int m_123333_(Vec3i o) { return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z); }
    public int distManhattan(Vec3i o) { return m_123333_(o); }

    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
