// Stand-in for the host (Minecraft/Forge): not the real Vec3, only what the mod uses (see README).
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

/** An immutable 3D double vector. */
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public static final Vec3 ZERO = f_82478_;

    public final double f_82479_, f_82480_, f_82481_;
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = this.x = x;
        this.f_82480_ = this.y = y;
        this.f_82481_ = this.z = z;
    }

    public static Vec3 m_82512_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_() + 0.5, v.m_123343_() + 0.5); }
    public static Vec3 atCenterOf(Vec3i v) { return m_82512_(v); }
    public static Vec3 m_82528_(Vec3i v) { return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public static Vec3 atLowerCornerOf(Vec3i v) { return m_82528_(v); }
    public static Vec3 m_82539_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_(), v.m_123343_() + 0.5); }
    public static Vec3 atBottomCenterOf(Vec3i v) { return m_82539_(v); }

    public double m_7096_() { return x; }
    public double m_7098_() { return y; }
    public double m_7094_() { return z; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }

    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(double dx, double dy, double dz) { return m_82520_(dx, dy, dz); }
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.x, v.y, v.z); }
    public Vec3 add(Vec3 v) { return m_82549_(v); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return m_82520_(-dx, -dy, -dz); }
    public Vec3 subtract(double dx, double dy, double dz) { return m_82492_(dx, dy, dz); }
    public Vec3 m_82546_(Vec3 v) { return m_82492_(v.x, v.y, v.z); }
    public Vec3 subtract(Vec3 v) { return m_82546_(v); }
    public Vec3 m_82490_(double f) { return new Vec3(x * f, y * f, z * f); }
    public Vec3 scale(double f) { return m_82490_(f); }
    public Vec3 m_82542_(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 multiply(double fx, double fy, double fz) { return m_82542_(fx, fy, fz); }

    public double m_82526_(Vec3 v) { return x * v.x + y * v.y + z * v.z; }
    public double dot(Vec3 v) { return m_82526_(v); }
    public Vec3 m_82537_(Vec3 v) { return new Vec3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x); }
    public Vec3 cross(Vec3 v) { return m_82537_(v); }

    public double m_82556_() { return x * x + y * y + z * z; }
    public double lengthSqr() { return m_82556_(); }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public double length() { return m_82553_(); }
    /** Unit vector; the zero vector for a (near) zero length. */
    public Vec3 m_82541_() {
        double l = m_82553_();
        return l < 1.0E-4 ? f_82478_ : new Vec3(x / l, y / l, z / l);
    }
    public Vec3 normalize() { return m_82541_(); }

    public double m_82557_(Vec3 v) { double dx = v.x - x, dy = v.y - y, dz = v.z - z; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Vec3 v) { return m_82557_(v); }
    public double m_82554_(Vec3 v) { return Math.sqrt(m_82557_(v)); }
    public double distanceTo(Vec3 v) { return m_82554_(v); }

    @Override public boolean equals(Object o) { return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0; }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
