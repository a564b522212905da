// Stand-in for the host (Minecraft/Forge): not the real BlockPos, only what the mod uses (see README).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** A block position: an immutable Vec3i with neighbour helpers. */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public static final BlockPos ZERO = f_121853_;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** The block containing that point. */
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(double x, double y, double z) { return m_274561_(x, y, z); }

    @Override public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
    @Override public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }
    @Override public BlockPos m_121955_(Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    @Override public BlockPos offset(Vec3i v) { return m_121955_(v); }
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }
    public BlockPos subtract(Vec3i v) { return m_121996_(v); }

    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos relative(Direction d) { return m_121945_(d); }

    public BlockPos m_7494_() { return m_121945_(Direction.UP); }
    public BlockPos above() { return m_7494_(); }
    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); }
    public BlockPos below() { return m_7495_(); }
    public BlockPos north() { return m_121945_(Direction.NORTH); }
    public BlockPos south() { return m_121945_(Direction.SOUTH); }
    public BlockPos west() { return m_121945_(Direction.WEST); }
    public BlockPos east() { return m_121945_(Direction.EAST); }

    public BlockPos m_7949_() { return this; }
    public BlockPos immutable() { return this; }

    /** Centre of the block. */
    public Vec3 m_252807_() { return Vec3.m_82512_(this); }
    public Vec3 getCenter() { return m_252807_(); }
}
