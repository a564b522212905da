// Stand-in for the host (Minecraft/Forge): not the real Direction, only what the mod uses (see README).
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

/** The six block faces, in 3D data value order. */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y, -1), UP(0, 1, 0, Axis.Y, -1),
    NORTH(0, 0, -1, Axis.Z, 2), SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1), EAST(1, 0, 0, Axis.X, 3);

    private final Vec3i normal;
    private final Axis axis;
    private final int data2d;

    Direction(int x, int y, int z, Axis axis, int data2d) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
        this.data2d = data2d;
    }

    public Vec3i m_122436_() { return normal; }
    public Vec3i getNormal() { return normal; }
    public int m_122429_() { return normal.m_123341_(); }
    public int getStepX() { return m_122429_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int getStepY() { return m_122430_(); }
    public int m_122431_() { return normal.m_123343_(); }
    public int getStepZ() { return m_122431_(); }
    public Axis m_122434_() { return axis; }
    public Axis getAxis() { return axis; }

    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public Direction getOpposite() { return m_122424_(); }

    /** Turned 90 degrees clockwise seen from above (north -> east); up and down throw. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction getClockWise() { return m_122427_(); }
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }
    public Direction getCounterClockWise() { return m_122428_(); }

    public int m_122411_() { return ordinal(); }
    public int get3DDataValue() { return ordinal(); }
    /** South 0, west 1, north 2, east 3; -1 for up and down. */
    public int m_122416_() { return data2d; }
    public int get2DDataValue() { return data2d; }
    public static Direction m_122376_(int i) { return values()[Math.abs(i % 6)]; }
    public static Direction from3DDataValue(int i) { return m_122376_(i); }
    public static Direction m_122407_(int i) {
        // Negative values wrap with floorMod here, so -1 gives 3 (east); Minecraft takes the
        // absolute remainder, where -1 gives 1 (west). Non-negative values agree.
        int k = Math.floorMod(i, 4);
        for (Direction d : values()) if (d.data2d == k) return d;
        throw new IllegalStateException();
    }
    public static Direction from2DDataValue(int i) { return m_122407_(i); }

    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); }
    public String getName() { return m_122433_(); }
    @Override public String m_7912_() { return m_122433_(); }

    /** Null for an unknown name. */
    public static Direction m_122402_(String name) {
        for (Direction d : values()) if (d.m_122433_().equals(name)) return d;
        return null;
    }
    public static Direction byName(String name) { return m_122402_(name); }

    @Override public String toString() { return m_122433_(); }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public String m_122477_() { return name().toLowerCase(java.util.Locale.ROOT); }
        public String getName() { return m_122477_(); }
        @Override public String m_7912_() { return m_122477_(); }
        public boolean m_122478_() { return this == Y; }
        public boolean isVertical() { return this == Y; }
        public boolean m_122479_() { return this != Y; }
        public boolean isHorizontal() { return this != Y; }
        public static Axis m_122473_(String name) {
            for (Axis a : values()) if (a.m_122477_().equals(name)) return a;
            return null;
        }
        public static Axis byName(String name) { return m_122473_(name); }
        @Override public String toString() { return m_122477_(); }
    }
}
