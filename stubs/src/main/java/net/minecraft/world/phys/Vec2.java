// Stand-in for the host (Minecraft/Forge): not the real Vec2, only what the mod uses (see README).
package net.minecraft.world.phys;

/** An immutable 2D float vector. */
public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0, 0);
    public static final Vec2 ZERO = f_82462_;

    public final float f_82470_, f_82471_;
    public final float x, y;

    public Vec2(float x, float y) {
        this.f_82470_ = this.x = x;
        this.f_82471_ = this.y = y;
    }

    @Override public boolean equals(Object o) { return o instanceof Vec2 v && Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0; }
    @Override public int hashCode() { return 31 * Float.hashCode(x) + Float.hashCode(y); }
    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
