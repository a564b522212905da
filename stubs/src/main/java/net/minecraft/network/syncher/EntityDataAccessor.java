// Stand-in for the host (Minecraft/Forge): not the real EntityDataAccessor, only what the mod uses (see README).
package net.minecraft.network.syncher;

/** The id of one synced entity data entry. */
public class EntityDataAccessor<T> {
    public final int id;
    public final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int m_135015_() { return id; }
    public int getId() { return id; }
    public EntityDataSerializer<T> m_135016_() { return serializer; }
    public EntityDataSerializer<T> getSerializer() { return serializer; }

    @Override public String toString() { return "<entity data: " + id + ">"; }
}
