// Stand-in for the host (Minecraft/Forge): not the real SynchedEntityData, only what the mod uses (see README).
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity's synced values, kept on the entity. The client's copy of an entity takes the server
 * entity's values each client tick (ClientLevel.tickEntities), as the sync packets would give them.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    public final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** A new id for the class, after the ids its superclasses took. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
            if (NEXT_ID.containsKey(c)) { id = NEXT_ID.get(c); break; }
        id = Math.max(id, NEXT_ID.getOrDefault(owner, 0));
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) { return m_135353_(owner, serializer); }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id)) throw new IllegalArgumentException("Duplicate id value for " + key.id + "!");
        values.put(key.id, value);
    }
    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id)) throw new IllegalArgumentException("Unknown data key " + key);
        return (T) values.get(key.id);
    }
    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id)) throw new IllegalArgumentException("Unknown data key " + key);
        values.put(key.id, value);
    }
    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }

    /** Takes every value of the other entity's data (the client copy's sync). */
    public void copyFrom(SynchedEntityData other) { values.putAll(other.values); }
}
