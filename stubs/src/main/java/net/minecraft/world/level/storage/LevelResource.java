// Stand-in for the host (Minecraft/Forge): not the real LevelResource, only what the mod uses (see README).
package net.minecraft.world.level.storage;

/** A path inside the world folder (MinecraftServer.getWorldPath resolves it). */
public class LevelResource {
    /** ROOT: the world folder itself */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    /** getId */
    public String m_78187_() { return id; }
    public String getId() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
