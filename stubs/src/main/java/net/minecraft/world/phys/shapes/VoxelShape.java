// Stand-in for the host (Minecraft/Forge): not the real VoxelShape, only what the mod uses (see README).
package net.minecraft.world.phys.shapes;

/** A block's shape, only as empty or a full cube. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) { this.empty = empty; }

    /** isEmpty */
    public boolean m_83281_() { return empty; }
    public boolean isEmpty() { return empty; }
}
